/*
 * An immutable description of a provider query and its fallback provider. Every field, including
 * the nested certificate byte arrays, is stored by reference as passed, with no null or empty
 * checks.
 */
package unnamed;

import java.util.List;

/**
 * A query to a font provider, with the certificate sets the provider must be signed with.
 */
public final class FontRequest {

    public final String authority;
    public final String providerPackage;
    public final String query;
    public final List<List<byte[]>> certificates;
    public final String fallbackAuthority;
    public final String fallbackPackage;

    public FontRequest(String authority, String providerPackage, String query, List<List<byte[]>> certificates,
            String fallbackAuthority, String fallbackPackage) {
        this.authority = authority;
        this.providerPackage = providerPackage;
        this.query = query;
        this.certificates = certificates;
        this.fallbackAuthority = fallbackAuthority;
        this.fallbackPackage = fallbackPackage;
    }
}
