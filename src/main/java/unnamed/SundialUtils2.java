/*
 * Collects static helpers for the sundial app together with abstract per-orientation methods whose
 * implementations come from createOrientationHelper and createOrientationHelperFor. Several
 * helpers share the private "sundial" preferences file. loadMode, loadLocationSource and
 * loadCityLocation read stored choices, and getLocation caches device coordinates under device_lat
 * and device_lon, which loadDeviceLocation reads back when no live fix is available. Font support
 * runs from parseFontFamily, which walks a font-family XML resource using skipSubtree and
 * readBase64Arrays, to readMetadata, which finds emoji metadata inside a mapped font file. The
 * remaining helpers cover exact-length stream reads, zlib inflate and deflate, little-endian
 * integer packing, drawable tinting and layering, theme colors and parent-activity navigation
 * intents.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.text.method.TransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Display;
import android.view.Gravity;
import android.view.RoundedCorner;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class SundialUtils2 {

    public abstract TransformationMethod transform(TransformationMethod transformationMethod);

    public abstract void drawBounds(RenderTarget renderTarget, float v, float v1);

    public SundialUtils2() {
    }

    /**
     * Reads the button's stored mode name from the "sundial" preferences and maps it to a
     * singleton or an AppMode. It returns kind.fallback when nothing is stored or the name is
     * unknown.
     */
    public static ButtonAction loadMode(Context ctx, ButtonKind kind) {
        ButtonAction fallback = kind.fallback;
        SharedPreferences prefs = ctx.getSharedPreferences("sundial", Context.MODE_PRIVATE);
        String mode = prefs.getString(kind.key, null);

        if (mode == null)
            return fallback;

        switch (mode) {
        case "none":
            return NoneMode.INSTANCE;
        case "sundial":
            return SundialMode.INSTANCE;
        case "alarms":
            return AlarmsMode.INSTANCE;
        case "timers":
            return TimersMode.INSTANCE;
        // If no component string is stored, or ComponentName cannot parse it, control falls
        // through to default and yields the fallback.
        case "app":
            String value = prefs.getString(kind.getAppKey(), null);
            if(value != null) {
                ComponentName cn = ComponentName.unflattenFromString(value);
                if(cn != null)
                    return new AppMode(cn);
            }
        default:
            return fallback;
        }
    }

    /**
     * Treats v as a column vector and returns matrix times v, so each output component is the dot
     * product of v with one matrix row. Only the first three entries of v and of each row are
     * read. For the identity matrix the result equals v.
     */
    public static double[] multiplyVector(double[] v, double[][] matrix) {
        return new double[] {
                v[0] * matrix[0][0] + v[1] * matrix[0][1] + v[2] * matrix[0][2],
                v[0] * matrix[1][0] + v[1] * matrix[1][1] + v[2] * matrix[1][2],
                v[0] * matrix[2][0] + v[1] * matrix[2][1] + v[2] * matrix[2][2]
        };
    }

    public abstract InputFilter[] filterInputs(InputFilter[] inputFilters);

    public abstract float getValue(Object obj);

    public abstract boolean isDefined();

    /**
     * Turns a fraction of the day into a localized clock string. The fraction is scaled to minutes
     * (0.75 → 1080 → 18:00) and passed through SundialUtils.coerceIn with bounds 0 and 1439. The
     * result goes into the current Calendar with seconds zeroed and is formatted with the
     * activity's time format. A null sunFraction throws NullPointerException when unboxed.
     */
    public static String formatTimeOfDay(BaseActivity activity, Float sunFraction) {
        int minutesOfDay = SundialUtils.coerceIn((int) (sunFraction * (60 * 24)), 0, (60 * 24) - 1);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, minutesOfDay / 60);
        cal.set(Calendar.MINUTE, minutesOfDay % 60);
        cal.set(Calendar.SECOND, 0);
        return DateFormat.getTimeFormat(activity).format(cal.getTime());
    }

    public SundialUtils2(SundialUtils setting) {
        new Rect();
    }

    /**
     * Parses a <font-family> resource. With both provider attributes set it builds a provider
     * request; otherwise it collects local <font> children. It returns null when neither branch
     * yields anything.
     */
    public static FontLookup parseFontFamily(XmlResourceParser parser, Resources resources)
            throws IOException, XmlPullParserException {
        // Skips everything before the first start tag. A document without one fails with "No start
        // tag found".
        int type;
        do {
            type = parser.next();
        } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);

        if (type != XmlPullParser.START_TAG)
            throw new XmlPullParserException("No start tag found");

        // Throws XmlPullParserException unless the parser sits on a font-family start tag.
        parser.require(XmlPullParser.START_TAG, null, "font-family");

        if (parser.getName().equals("font-family")) {
            TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleables.FONT_FAMILY_ATTRS);
            String authority = array.getString(0);
            String providerPackage = array.getString(5);
            String query = array.getString(6);
            String fallbackQuery = array.getString(2);
            int certsRes = array.getResourceId(1, 0);
            int fetchStrategy = array.getInteger(3, 1);
            int fetchTimeout = array.getInteger(4, 500);
            String variation = array.getString(7);
            // The attribute values are copied into locals first because the TypedArray must not be
            // read after recycle.
            array.recycle();

            // Provider mode needs both authority and providerPackage. If either is missing, the
            // family is read as a list of local font children instead.
            if (authority != null && providerPackage != null) {
                // certsRes defaults to 0, which readBase64Arrays turns into an empty certificate
                // list.
                List<List<byte[]>> certs = readBase64Arrays(resources, certsRes);
                List<FontRequest> requests = new ArrayList<>();

                // nested <fallback> entries
                while (parser.next() != XmlPullParser.END_TAG) {
                    // Walks the direct children of font-family until its end tag. Text events are
                    // passed over, and unknown elements are consumed whole by skipSubtree so their
                    // end tags don't end this loop early.
                    if (parser.getEventType() != XmlPullParser.START_TAG) continue;
                    if (parser.getName().equals("fallback")) {
                        TypedArray fallback = resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleables.FALLBACK_ATTRS);
                        try {
                            String fbQuery = fallback.getString(0);
                            String fbAuthority = fallback.getString(1);
                            String fbProvider = fallback.getString(2);
                            // A fallback child without a query attribute aborts the whole parse;
                            // the finally block still recycles its attributes.
                            if (fbQuery != null) {
                                // Drains any nested content of the fallback element up to its own
                                // end tag before moving to the next sibling.
                                while (parser.next() != XmlPullParser.END_TAG)
                                    skipSubtree(parser);
                                // Each fallback request reuses the family's authority, provider
                                // package and certificates, with its own query and optional
                                // authority and provider overrides.
                                requests.add(new FontRequest(authority, providerPackage, fbQuery, certs,
                                        fbAuthority, fbProvider));
                            } else {
                                throw new XmlPullParserException("query attribute must be set in fallback element");
                            }
                        } finally {
                            fallback.recycle();
                        }
                    } else {
                        skipSubtree(parser);
                    }
                }

                // Fallback children take priority. When any were found, the family's query and
                // fallbackQuery attributes are not used at all.
                if (!requests.isEmpty())
                    return new FontFamily(requests, fetchStrategy, fetchTimeout, variation);
                // Without fallback children, query becomes the first request and fallbackQuery, if
                // present, the second. Query alone gives one request; both give two.
                if (query != null) {
                    requests.add(new FontRequest(authority, providerPackage, query, certs, null, null));
                    if (fallbackQuery != null)
                        requests.add(new FontRequest(authority, providerPackage, fallbackQuery, certs, null, null));
                    return new FontFamily(requests, fetchStrategy, fetchTimeout, variation);
                }
                Warnings.warn("The provider font XML requires query attribute or fallback children.");
                return null;
            } else {
                // local fonts
                List<FontEntry> entries = new ArrayList<>();

                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) continue;

                    if (parser.getName().equals("font")) {
                        TypedArray fontAttrs = resources.obtainAttributes(Xml.asAttributeSet(parser), FontStyleables.FONT_ATTRS);

                        // Each property is read from the first index when that attribute is
                        // present and from the second otherwise. Weight falls back to 400 when
                        // neither is set.
                        int weightAttr = fontAttrs.hasValue(8) ? 8 : 1;
                        int fontWeight = fontAttrs.getInt(weightAttr, 400);

                        int italicAttr = fontAttrs.hasValue(6) ? 6 : 2;
                        // Italic counts only when the stored value is exactly 1. Any other value,
                        // including the default 0, means upright.
                        boolean italic = (1 == fontAttrs.getInt(italicAttr, 0));

                        int ttcAttr = fontAttrs.hasValue(9) ? 9 : 3;
                        int fileAttr = fontAttrs.hasValue(7) ? 7 : 4;
                        String fontPath = fontAttrs.getString(fileAttr);
                        int ttcIndex = fontAttrs.getInt(ttcAttr, 0);

                        int varAttr = fontAttrs.hasValue(5) ? 5 : 0;
                        int fontResId = fontAttrs.getResourceId(varAttr, 0);
                        fontAttrs.getString(varAttr);
                        fontAttrs.recycle();

                        // Consumes any child elements of the font tag so the outer loop resumes at
                        // the next sibling.
                        while (parser.next() != XmlPullParser.END_TAG) {
                            skipSubtree(parser);
                        }

                        entries.add(new FontEntry(fontWeight, italic, fontPath, ttcIndex, fontResId));
                    } else {
                        skipSubtree(parser);
                    }
                }

                // A family with no font children yields null rather than an empty FontResult.
                return entries.isEmpty() ? null : new FontResult(entries.toArray(new FontEntry[0]));
            }
        } else {
            skipSubtree(parser);
            return null;
        }
    }

    /**
     * Finds emoji metadata inside a font file. It reads the table directory in big-endian order,
     * finds the meta table, then finds an Emji or emji data map in it and returns a MetadataReader
     * placed at that map's root table. Every failure throws IOException "Cannot read metadata.".
     */
    public static MetadataReader readMetadata(MappedByteBuffer buffer) throws IOException {
        // Works on a duplicate so that position and byte-order changes here leave the caller's
        // buffer untouched while sharing its content.
        ByteBuffer bb = buffer.duplicate();
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.position(bb.position() + 4); // skip version

        // The table count is an unsigned 16-bit value. Counts above 100 are rejected before any
        // record is read.
        int numTables = bb.getShort() & 0xFFFF;
        if (numTables > 100) throw new IOException("Cannot read metadata.");
        bb.position(bb.position() + 6); // skip searchRange, entrySelector, rangeShift

        long metaOffset = -1;
        // Each directory record is 16 bytes: tag, checksum, offset and length. Only tag and offset
        // are kept, and offsets are read as unsigned 32-bit values.
        for (int i = 0; i < numTables; i++) {
            int tag = bb.getInt();
            bb.position(bb.position() + 4); // skip checksum
            long offset = bb.getInt() & 0xFFFFFFFFL;
            bb.position(bb.position() + 4); // skip length

            // "meta" table tag
            if (1835365473 == tag) {
                metaOffset = offset;
                break;
            }
        }

        // The value stays -1 only if no record matched, since an unsigned offset read is never
        // negative.
        if (metaOffset == -1) throw new IOException("Cannot read metadata.");

        // Directory offsets are used as absolute buffer indices, so the font must start at index 0
        // of the buffer.
        bb.position((int) metaOffset);
        bb.position(bb.position() + 4); // skip version
        bb.position(bb.position() + 8); // skip flags + reserved

        // Each data map record that follows is 12 bytes: tag, offset and length. The offset is
        // measured from the start of the meta table.
        long numRecords = bb.getInt() & 0xFFFFFFFFL;
        for (int i = 0; i < numRecords; i++) {
            int tag = bb.getInt();
            long offset = bb.getInt() & 0xFFFFFFFFL;
            bb.getInt(); // skip length

            // "Emji" or "emji" data map tag
            if (1164798569 == tag || 1701669481 == tag) {
                // The map's data begins at the meta table offset plus the record offset. For
                // example, meta at 1000 and record offset 40 put it at 1040.
                bb.position((int) (metaOffset + offset));
                MetadataReader reader = new MetadataReader();
                // Data inside the map is read little-endian, unlike the big-endian directory
                // above.
                bb.order(ByteOrder.LITTLE_ENDIAN);

                // Absolute getInt calls leave the position unchanged. The int at the map start is
                // the root table's offset relative to that start, so a value of 12 at 1040 puts
                // the root at 1052. The int stored at the root is subtracted from the root's
                // position to find the vtable, whose first short gives vtableLength.
                int rootOffset = bb.getInt(bb.position()) + bb.position();
                reader.buffer = bb;
                reader.tableOffset = rootOffset;
                reader.vtableOffset = rootOffset - bb.getInt(rootOffset);
                reader.vtableLength = reader.buffer.getShort(reader.vtableOffset);
                return reader;
            }
        }

        // Reached when the meta table has no matching data map, including when it has zero
        // records.
        throw new IOException("Cannot read metadata.");
    }

    /**
     * Loops because a single read may return fewer bytes than asked. The result always holds
     * exactly size bytes, or an IllegalStateException is thrown when the stream ends early. A size
     * of 0 returns an empty array without reading.
     */
    public static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] buffer = new byte[size];
        int offset = 0;
        while (offset < size) {
            int read = in.read(buffer, offset, size - offset);
            if (read < 0)
                throw new IllegalStateException("Not enough bytes to read: " + size);
            offset += read;
        }
        return buffer;
    }

    /**
     * Decodes certificate resources into groups of byte arrays. Resource id 0 or an empty array
     * gives an empty list. If the first element is a reference, each element is a string-array
     * resource and becomes one group, skipping id 0. Otherwise resId itself is one string array
     * forming a single group.
     */
    public static List<List<byte[]>> readBase64Arrays(Resources resources, int resId) {
        if (resId == 0)
            return Collections.emptyList();

        TypedArray array = resources.obtainTypedArray(resId);
        try {
            if (array.length() == 0)
                return Collections.emptyList();

            List<List<byte[]>> result = new ArrayList<>();
            // Only the first element's type decides the layout for the whole array.
            if (array.getType(0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < array.length(); i++) {
                    int stringsRes = array.getResourceId(i, 0);
                    if (stringsRes == 0) continue;
                    String[] base64 = resources.getStringArray(stringsRes);
                    List<byte[]> nested = new ArrayList<>();
                    for (String b64 : base64)
                        nested.add(Base64.decode(b64, Base64.DEFAULT));
                    result.add(nested);
                }
            } else {
                String[] base64 = resources.getStringArray(resId);
                List<byte[]> nested = new ArrayList<>();
                for (String b64 : base64)
                    nested.add(Base64.decode(b64, Base64.DEFAULT));
                result.add(nested);
            }
            return result;
        } finally {
            // Recycles on every path, including the early return for an empty array.
            array.recycle();
        }
    }

    /**
     * Decompresses compressedLength bytes of zlib data from the stream into an array of
     * uncompressedLength bytes. Input is read in 2048-byte chunks, and each chunk goes to the
     * Inflater, which writes after the output already produced.
     */
    public static byte[] inflateStream(FileInputStream stream, int compressedLength, int uncompressedLength)
            throws IOException {
        Inflater inflater = new Inflater();
        try {
            byte[] output = new byte[uncompressedLength];
            byte[] input = new byte[0x800];
            int totalRead = 0, totalRemaining = 0;
            // The loop ends when the data stream is finished, a preset dictionary is requested, or
            // compressedLength input bytes have been counted.
            while (!inflater.finished() && !inflater.needsDictionary() &&
                    totalRemaining < compressedLength) {
                int read = stream.read(input);
                // An early end of stream or a DataFormatException both surface as
                // IllegalStateException.
                if (read < 0)
                    throw new IllegalStateException("Invalid zip data. Stream ended after " + totalRemaining + " bytes. Expected " + compressedLength + " bytes");
                inflater.setInput(input, 0, read);
                try {
                    int ret = inflater.inflate(output, totalRead, uncompressedLength - totalRead);
                    totalRead += ret;
                } catch (DataFormatException e) {
                    throw new IllegalStateException(e.getMessage());
                }
                totalRemaining += read;
            }
            // After the loop, the counted input must equal compressedLength and the Inflater must
            // report finished. A stream that stops for a dictionary fails one of these two checks.
            if (totalRemaining != compressedLength)
                throw new IllegalStateException("Didn't read enough bytes during decompression. expected=" + compressedLength + " actual=" + totalRemaining);
            if (!inflater.finished())
                throw new IllegalStateException("Inflater did not finish");
            return output;
        } finally {
            // Releases the Inflater's native resources on success and on every thrown error.
            inflater.end();
        }
    }

    /**
     * Reads num bytes and assembles them little-endian, so bytes {0x34, 0x12} with num 2 give
     * 0x1234. Each byte is masked to 0..255 first so its sign bit doesn't spread into the sum.
     */
    public static long readLongLE(InputStream din, int num) throws IOException {
        byte[] bytes = readFully(din, num);
        long result = 0;
        // Java reduces long shift distances modulo 64, so only num values up to 8 give each byte
        // its own position.
        for (int i = 0; i < num; i++) {
            result += (long) (bytes[i] & 0xFF) << (8 * i);
        }
        return result;
    }

    public abstract void applyStyle(Style style, float v);

    /**
     * Renders a square size × size widget bitmap. dayFraction is seconds since midnight over
     * 86400, so 18:00 → 64800 / 86400 = 0.75. The time text carries no AM/PM marker in 12-hour
     * mode. The date reads like "Mon 5" in the default locale.
     */
    public static Bitmap createWidgetBitmap(BaseActivity context, int size, DialStyle style,
            ColorPalette palette) {
        ZoneId zoneId = ZoneId.systemDefault();
        float dayFraction = LocalTime.now(zoneId).toSecondOfDay() / (float) (60 * 60 * 24);
        TwilightTimes twilight = SettingsStore.computeSunTimes(context);
        boolean is24Hour = DateFormat.is24HourFormat(context);
        String pattern = is24Hour ? "HH:mm" : "h:mm";
        LocalDate now = LocalDate.now();
        String formattedTime = LocalTime.now().format(DateTimeFormatter.ofPattern(pattern));
        String dayOfWeek = now.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault());
        String date = dayOfWeek + " " + now.getDayOfMonth();
        TimeText timeText = new TimeText(Objects.requireNonNull(formattedTime), date);
        return RenderCache.render(size, size, dayFraction, twilight, palette, style, timeText);
    }

    /**
     * Resolves coordinates from the stored location source. No stored source gives null, CITY uses
     * the saved city's coordinates, and DEVICE tries a live last-known fix, then falls back to the
     * cached one.
     */
    public static GeoPoint getLocation(Context context) {
        LocationSource source = loadLocationSource(context);
        if (source == null)
            return null;
        switch (source) {
        case CITY:
            // A stored city name that matches no entry gives null rather than a fallback.
            City city = loadCityLocation(context);
            if (city != null)
                return new GeoPoint(city.latitude, city.longitude);
            return null;
        case DEVICE:
            GeoPoint deviceLocation = null;
            // Only coarse location permission is checked. Without it, no live fix is tried and the
            // cached coordinates are used.
            if (SundialUtils.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                List<String> allProviders = context.getSystemService(LocationManager.class).getAllProviders();
                String provider = null;
                // "fused" is preferred over "network". When the device offers neither, no provider
                // is queried.
                Iterator<String> candidates = Arrays.asList("fused", "network").iterator();
                while (candidates.hasNext()) {
                    String candidate = candidates.next();
                    if (allProviders.contains(candidate)) {
                        provider = candidate;
                        break;
                    }
                }
                if (provider != null) {
                    LocationManager lm = context.getSystemService(LocationManager.class);
                    try {
                        // A SecurityException from the lookup is swallowed, so the method falls
                        // back to the cache instead of failing.
                        Location loc = lm.getLastKnownLocation(provider);
                        if (loc != null)
                            deviceLocation = new GeoPoint(loc.getLatitude(), loc.getLongitude());
                    } catch (SecurityException ignored) {
                    }
                }
            }
            if (deviceLocation != null) {
                // cache last-known location, so later we can use it as fallback
                SharedPreferences prefs = context.getSharedPreferences("sundial", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // SharedPreferences cannot store doubles, so each coordinate is saved as its raw
                // long bits, which loadDeviceLocation converts back without loss.
                editor.putLong("device_lat", Double.doubleToLongBits(deviceLocation.latitude));
                editor.putLong("device_lon", Double.doubleToLongBits(deviceLocation.longitude));
                editor.apply();
                return deviceLocation;
            } else {
                // Without a live fix, the last cached coordinates are returned, or null if none
                // were ever saved.
                return loadDeviceLocation(context);
            }
        default:
            // Thrown for any LocationSource constant other than CITY and DEVICE.
            throw new UnreachableStateException();
        }
    }

    /**
     * Passes true so references are followed to the final value. Returns null when the theme has
     * no value for resId.
     */
    public static TypedValue resolveTypedValue(Resources.Theme theme, int resId) {
        TypedValue value = new TypedValue();
        return theme.resolveAttribute(resId, value, true) ? value : null;
    }

    /**
     * Only a value of boolean type is used. A missing attribute, or one of any other type, returns
     * defaultValue.
     */
    public static boolean resolveBooleanAttr(Resources.Theme theme, int resId, boolean defaultValue) {
        TypedValue value = resolveTypedValue(theme, resId);
        if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }

    /**
     * Math.round on a float rounds halves upward, so 2.5f gives 3 and -2.5f gives -2. NaN is
     * logged and mapped to 0 instead.
     */
    public static int roundSafely(float value) {
        if (!Float.isNaN(value)) {
            return Math.round(value);
        } else {
            Warnings.warn("Cannot round NaN value.");
            return 0;
        }
    }

    public abstract void setIncluded(boolean included);

    /**
     * Must be called with the parser on a start tag. It tracks nesting and returns right after
     * that element's matching end tag. For <a><b/></a> starting at a, start b raises depth to 2,
     * end b lowers it to 1 and end a lowers it to 0. Other events leave the depth unchanged.
     */
    public static void skipSubtree(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int eventType = parser.next();
            if (eventType != XmlPullParser.START_TAG) {
                if (eventType != XmlPullParser.END_TAG) continue;
                depth--;
            } else {
                depth++;
            }
        }
    }

    public abstract void setActive(boolean active);

    /**
     * Maps the stored name to a LocationSource constant. A missing name gives null. A name that
     * valueOf rejects is caught, wrapped in ResultFailure and also turned into null.
     */
    public static LocationSource loadLocationSource(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sundial", Context.MODE_PRIVATE);
        String name = prefs.getString("location_source", null);
        if (name != null) {
            Object parsed;
            try {
                parsed = LocationSource.valueOf(name);
            } catch (Throwable e) {
                parsed = new ResultFailure(e);
            }
            return parsed instanceof ResultFailure ? null : (LocationSource) parsed;
        } else {
            return null;
        }
    }

    /**
     * Returns the coordinates cached by getLocation, checking only for the latitude key. A missing
     * longitude key would read as bits 0, which is 0.0.
     */
    public static GeoPoint loadDeviceLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sundial", Context.MODE_PRIVATE);
        if (prefs.contains("device_lat")) {
            double lat = Double.longBitsToDouble(prefs.getLong("device_lat", 0));
            double lon = Double.longBitsToDouble(prefs.getLong("device_lon", 0));
            return new GeoPoint(lat, lon);
        }
        return null;
    }

    /**
     * Writes the low size bytes of value in little-endian order, the inverse of readLongLE. Value
     * 0x1234 with size 2 writes 0x34 then 0x12, and bytes above size are dropped.
     */
    public static void writeLong(ByteArrayOutputStream out, long value, int size) throws IOException {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) ((value >> (i * 8)) & 0xFF);
        }
        out.write(bytes);
    }

    /**
     * Writes the low two bytes of value, least significant first.
     */
    public static void writeShort(ByteArrayOutputStream out, int value) throws IOException {
        writeLong(out, value, 2);
    }

    /**
     * Formats buffer[offset] through buffer[offset + length - 1] as "[a, b, c]", and length 0
     * gives "[]". An element that is the collection itself is printed as "(this Collection)"
     * instead of being appended. The builder's capacity is only an initial guess and grows as
     * needed.
     */
    public static final String joinElements(Object[] buffer, int offset, int length, BackedCollection collection) {
        StringBuilder sb = new StringBuilder(2 + (3 * length));
        sb.append("[");
        for (int i = 0; i < length; i++) {
            if (i > 0)
                sb.append(", ");
            Object element = buffer[offset + i];
            if (element == collection)
                sb.append("(this Collection)");
            else
                sb.append(element);
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Finds the saved city by exact, case-sensitive name over GeoLookup.cities, and the first
     * match wins. No stored name or no match gives null.
     */
    public static City loadCityLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("sundial", Context.MODE_PRIVATE);
        String key = prefs.getString("location_city", null);
        if (key != null) {
            for (City candidate : GeoLookup.cities) {
                if (candidate.name.equals(key))
                    return candidate;
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Layers badge centered over icon; if either is null, the other is returned unchanged. A size
     * of -1 means the badge's intrinsic size is used, or the icon's when the badge reports none.
     */
    public static Drawable combineDrawables(Drawable icon, Drawable badge, int iconWidth, int iconHeight) {
        if(icon == null)
            return badge;
        else if(badge == null)
            return icon;
        if(iconWidth == -1)
            iconWidth = badge.getIntrinsicWidth() != -1 ? badge.getIntrinsicWidth() : icon.getIntrinsicWidth();
        if(iconHeight == -1)
            iconHeight = badge.getIntrinsicHeight() != -1 ? badge.getIntrinsicHeight() : icon.getIntrinsicHeight();
        // A badge larger than the icon in either dimension is scaled to fit inside it, keeping its
        // aspect ratio. Example: for an icon of 100×100 and a badge of 200×100, the aspect is 2,
        // which is at least the icon's 1, so the badge becomes 100×50.
        if(iconWidth > icon.getIntrinsicWidth() || iconHeight > icon.getIntrinsicHeight()) {
            // badge is larger than the icon, so fit it inside keeping its aspect ratio
            float aspect = (float)iconWidth / (float)iconHeight;
            if(aspect >= (float)icon.getIntrinsicWidth() / (float)icon.getIntrinsicHeight()) {
                // width is the limiting factor
                iconWidth = icon.getIntrinsicWidth();
                iconHeight = (int)((float)iconWidth / aspect);
            } else {
                // height is the limiting factor
                iconHeight = icon.getIntrinsicHeight();
                iconWidth = (int)((float)iconHeight * aspect);
            }
        }
        // Layer 0 is the icon and layer 1 the badge, so the size and gravity calls below apply to
        // the badge only.
        LayerDrawable drawables = new LayerDrawable(new Drawable[] { icon, badge });
        drawables.setLayerSize(1, iconWidth, iconHeight);
        drawables.setLayerGravity(1, Gravity.CENTER);
        return drawables;
    }

    public abstract void onResult(Result result);

    public abstract void onFailure(Throwable error);

    /**
     * Compresses data at the fastest Deflater level into a zlib stream. Closing the
     * DeflaterOutputStream at the end of the try-with-resources finishes the stream and writes the
     * remaining output before toByteArray reads it.
     */
    public static byte[] compressBytes(byte[] data) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        ByteArrayOutputStream chunkBuffer = new ByteArrayOutputStream();
        try (DeflaterOutputStream compressor = new DeflaterOutputStream(chunkBuffer,
                deflater)) {
            compressor.write(data);
        } finally {
            deflater.end();
        }
        return chunkBuffer.toByteArray();
    }

    /**
     * Finds a content provider that answers the emoji font action and builds a font loader
     * configuration for it. Only providers from system apps qualify, and the first one in query
     * order wins. Returns null when none qualifies or its package cannot be looked up.
     */
    public static EmojiConfig findEmojiFontProvider(Context context) {
        PackageManager manager = context.getPackageManager();
        SundialUtils.checkNotNull0(manager, "Package manager required to locate emoji font provider");

        Intent fontProviderIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        List<ResolveInfo> providers = manager.queryIntentContentProviders(fontProviderIntent, 0);

        ProviderInfo providerInfo = null;
        for (ResolveInfo info : providers) {
            ProviderInfo candidate = info.providerInfo;
            if (candidate == null)
                continue;
            ApplicationInfo applicationInfo = candidate.applicationInfo;
            if (applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                providerInfo = candidate;
                break;
            }
        }

        FontRequest fontRequest = null;
        if (providerInfo != null) {
            try {
                String authority = providerInfo.authority;
                String packageName = providerInfo.packageName;
                PackageInfo pkgInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                List<byte[]> provenanceCerts = new ArrayList<>();

                // Every signing certificate of the provider package goes into one group, passed on
                // as a single-element list of groups.
                for (Signature sig : pkgInfo.signatures) {
                    provenanceCerts.add(sig.toByteArray());
                }

                fontRequest = new FontRequest(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(provenanceCerts),
                        null, null);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is logged at wtf level and leaves fontRequest null, so the
                // method returns null instead of throwing.
                Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            }
        }

        return fontRequest != null ? new EmojiConfig(new EmojiFontLoader(context, fontRequest)) : null;
    }

    /**
     * Orientation 1 gives a ReverseHelper; 0 and every other value give a PortraitHelper.
     */
    public static SundialUtils2 createOrientationHelper(int orientation) {
        switch (orientation) {
        case 0:
            return new PortraitHelper();
        case 1:
            return new ReverseHelper();
        default:
            return new PortraitHelper();
        }
    }

    /**
     * Unlike createOrientationHelper, values other than 0 and 1 log a warning and return null, so
     * callers must handle null.
     */
    public static SundialUtils2 createOrientationHelperFor(SundialUtils setting, int orientation) {
        switch (orientation) {
        case 0:
            return new LandscapeHelper(setting);
        case 1:
            return new ReverseHelper(setting);
        default:
            Warnings.warn("invalid orientation");
            return null;
        }
    }

    /**
     * With a tint, the drawable is mutated first so the tint doesn't spread to other drawables
     * sharing its constant state, and the mutated instance is returned. Without a tint, the
     * drawable comes back unchanged and tintMode is ignored. A null tintMode keeps the drawable's
     * current mode.
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        if (drawable == null) return null;

        if (tint != null) {
            drawable = drawable.mutate();
            drawable.setTintList(tint);
            if (tintMode != null) {
                drawable.setTintMode(tintMode);
            }
        }

        return drawable;
    }

    /**
     * Scans for the first entry that is either state_checked, returning the same array, or 0,
     * which is replaced with state_checked in a copy. For example, {a, 0, 0} becomes {a, checked,
     * 0}. With neither found, a copy one longer gets state_checked at the end. The passed array is
     * never modified.
     */
    public static int[] addCheckedState(int[] drawableState) {
        for (int i = 0; i < drawableState.length; i++) {
            int state = drawableState[i];
            if (state == android.R.attr.state_checked) {
                return drawableState;
            }
            if (state == 0) {
                int[] newState = drawableState.clone();
                newState[i] = android.R.attr.state_checked;
                return newState;
            }
        }

        int[] newState = Arrays.copyOf(drawableState, drawableState.length + 1);
        newState[drawableState.length] = android.R.attr.state_checked;
        return newState;
    }

    /**
     * Resolves a theme attribute to a color. A resource reference is loaded through the context, a
     * literal comes from the raw data, and an unresolved attribute gives 0.
     */
    public static int getThemeColor(Context context, int attr) {
        TypedValue typedValue = resolveTypedValue(context.getTheme(), attr);
        Integer value = typedValue != null ? (typedValue.resourceId != 0 ? context.getColor(typedValue.resourceId) : typedValue.data) : null;
        return value != null ? value : 0;
    }

    /**
     * Uses the same lookup as getThemeColor, but an unresolved attribute throws
     * IllegalArgumentException naming the view's class and the attribute's resource name instead
     * of returning 0.
     */
    public static int getRequiredColor(View view, int attribute) {
        Context viewContext = view.getContext();

        String componentName = view.getClass().getCanonicalName();
        TypedValue typedValue = resolveTypedValue(viewContext.getTheme(), attribute);
        if (typedValue == null) {
            String attrName = viewContext.getResources().getResourceName(attribute);
            throw new IllegalArgumentException(
                    String.format("%1$s requires a value for the %2$s attribute to be set in your app theme." +
                            " You can either set the attribute in your theme or update your theme to inherit from" +
                            " Theme.MaterialComponents (or a descendant).", componentName, attrName));
        }

        return typedValue.resourceId != 0 ? viewContext.getColor(typedValue.resourceId) : typedValue.data;
    }

    /**
     * Prefers loading the attribute's resource through the context, which applies the context
     * theme, and falls back to the TypedArray's own conversion. Returns null when neither yields a
     * list.
     */
    public static ColorStateList getColorStateList(Context ctx, TypedArray array, int attribute) {
        ColorStateList colorStateList = null;
        int resId;
        if (array.hasValue(attribute) && (resId = array.getResourceId(attribute, 0)) != 0) {
            colorStateList = ctx.getColorStateList(resId);
        }
        if (colorStateList == null) {
            colorStateList = array.getColorStateList(attribute);
        }
        return colorStateList;
    }

    /**
     * Reads the platform emoji consistency set by reflection, so the code still runs where the
     * class or method is absent. Any exception, a null result, or a set holding anything other
     * than int[] code point arrays gives an empty set.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Class<?> emojiConsistencyClass = Class.forName("android.text.EmojiConsistency");
            Method emojiConsistencySetMethod = emojiConsistencyClass.getMethod("getEmojiConsistencySet");
            Object emojiSet = emojiConsistencySetMethod.invoke(null);
            if (emojiSet == null)
                return Collections.emptySet();
            Set set = (Set) emojiSet;
            // only accept a set made entirely of code point arrays
            for (Object element : set) {
                if (!(element instanceof int[]))
                    return Collections.emptySet();
            }
            return set;
        } catch (Throwable e) {
            return Collections.emptySet();
        }
    }

    /**
     * Maps a primitive class to its wrapper, for example int to Integer and void to Void;
     * non-primitive classes are returned as is. jClass must also be a ClassProvider, or the cast
     * throws ClassCastException.
     */
    public static final Class toBoxedClass(ClassHolder jClass) {
        Class type = ((ClassProvider) jClass).getType();
        if (!type.isPrimitive()) {
            return type;
        } else {
            switch (type.getName()) {
            case "boolean":
                return Boolean.class;
            case "char":
                return Character.class;
            case "byte":
                return Byte.class;
            case "short":
                return Short.class;
            case "int":
                return Integer.class;
            case "float":
                return Float.class;
            case "long":
                return Long.class;
            case "double":
                return Double.class;
            case "void":
                return Void.class;
            default:
                break;
            }
            return type;
        }
    }

    /**
     * Builds the up-navigation intent, using the platform's own answer first and then the parent
     * name declared in the manifest. A parent that declares no parent of its own is started as a
     * main activity; otherwise it gets a plain component intent. An unknown own component throws
     * IllegalArgumentException, and an unknown parent is logged and gives null.
     */
    public static Intent getParentActivityIntent(BaseActivity ctx) {
        Intent result = ctx.getParentActivityIntent();
        if (result != null)
            return result;

        String parentActivity;
        try {
            parentActivity = getParentActivityName(ctx, ctx.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        if (parentActivity == null)
            return null;

        ComponentName target = new ComponentName(ctx, parentActivity);
        try {
            if (getParentActivityName(ctx, target) == null) {
                return Intent.makeMainActivity(target);
            } else {
                return new Intent().setComponent(target);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivity + "' in manifest");
            return null;
        }
    }

    /**
     * Resolves the parent the same way as getParentActivityIntent, but for any child. The parent
     * is placed in the child's package, and lookup failures propagate as NameNotFoundException.
     */
    public static Intent getParentIntentFor(BaseActivity ctx, ComponentName child) throws PackageManager.NameNotFoundException {
        String parentActivity = getParentActivityName(ctx, child);
        if (parentActivity == null)
            return null;

        ComponentName target = new ComponentName(child.getPackageName(), parentActivity);
        if (getParentActivityName(ctx, target) == null) {
            return Intent.makeMainActivity(target);
        } else {
            return new Intent().setComponent(target);
        }
    }

    /**
     * Returns the parentActivityName attribute if set, otherwise the
     * android.support.PARENT_ACTIVITY meta-data entry, otherwise null.
     */
    public static String getParentActivityName(Context ctx, ComponentName target) throws PackageManager.NameNotFoundException {
        // The flags include disabled components and components of every direct-boot awareness, so
        // those states don't hide the activity. GET_META_DATA is needed for the meta-data
        // fallback.
        ActivityInfo targetInfo = ctx.getPackageManager().getActivityInfo(target, PackageManager.GET_META_DATA
                | PackageManager.MATCH_DISABLED_COMPONENTS | PackageManager.MATCH_DIRECT_BOOT_UNAWARE
                | PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_AUTO);
        String parentActivity = targetInfo.parentActivityName;
        if (parentActivity != null)
            return parentActivity;
        if (targetInfo.metaData == null)
            return null;
        String value = targetInfo.metaData.getString("android.support.PARENT_ACTIVITY");
        if (value == null)
            return null;
        // A leading dot marks a name relative to the package, so ".Main" becomes the context's
        // package name followed by ".Main".
        if (value.charAt(0) == '.') {
            return ctx.getPackageName() + value;
        } else {
            return value;
        }
    }

    /**
     * Returns the display's rounded corner at cornerPosition as a CornerInfo, or null when the
     * display reports none there.
     */
    public static CornerInfo getRoundedCornerInfo(Display display, int cornerPosition) {
        RoundedCorner roundedCorner = display.getRoundedCorner(cornerPosition);
        if (roundedCorner != null) {
            int position;
            // Only the four known positions are accepted; any other value logs a warning and
            // returns null.
            switch (roundedCorner.getPosition()) {
            case RoundedCorner.POSITION_TOP_LEFT:
                position = RoundedCorner.POSITION_TOP_LEFT;
                break;
            case RoundedCorner.POSITION_TOP_RIGHT:
                position = RoundedCorner.POSITION_TOP_RIGHT;
                break;
            case RoundedCorner.POSITION_BOTTOM_RIGHT:
                position = RoundedCorner.POSITION_BOTTOM_RIGHT;
                break;
            case RoundedCorner.POSITION_BOTTOM_LEFT:
                position = RoundedCorner.POSITION_BOTTOM_LEFT;
                break;
            default:
                Warnings.warnValue("Invalid position: ", roundedCorner.getPosition());
                return null;
            }
            return new CornerInfo(position, roundedCorner.getRadius(), roundedCorner.getCenter());
        }
        return null;
    }

    /**
     * Scales the color's own alpha by alpha before blending it over background. For example, alpha
     * 200 with a factor of 0.5 rounds to 100.
     */
    public static int blendColorAlpha(float alpha, int background, int color) {
        int colorAlpha = ColorUtils.withAlpha(color, Math.round((float) Color.alpha(color) * alpha));
        return ColorUtils.blend(colorAlpha, background);
    }
}
