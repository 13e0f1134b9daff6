/*
 * Turns LCh into an opaque ARGB int. of converts to linear RGB through Lab and CIE XYZ; if a
 * channel falls outside the unit range, it binary-searches the largest chroma that fits, and then
 * encodes each channel to 8 bits.
 */
package unnamed;

/**
 * An sRGB colour from CIE LCh(ab) under D65: tone is L*, chroma C* and hue h in degrees. A colour
 * outside sRGB keeps its tone and hue and loses chroma until it fits.
 */
public final class ColorTone {

    public final int argb;

    private ColorTone(int argb) {
        this.argb = argb;
    }

    public static ColorTone of(double hue, double chroma, double tone) {
        double[] rgb = toLinearRgb(hue, chroma, tone);
        if (!inGamut(rgb)) {
            double low = 0.0;
            double high = chroma;
            // Thirty halvings narrow the chroma to within chroma / 2^30, and low only ever moves
            // to a chroma that tested in gamut.
            for (int i = 0; i < 30; i++) {
                double middle = (low + high) / 2.0;
                if (inGamut(toLinearRgb(hue, middle, tone))) {
                    low = middle;
                } else {
                    high = middle;
                }
            }
            rgb = toLinearRgb(hue, low, tone);
        }
        return new ColorTone(0xFF000000 | (channel(rgb[0]) << 16) | (channel(rgb[1]) << 8) | channel(rgb[2]));
    }

    private static double[] toLinearRgb(double hue, double chroma, double tone) {
        double a = chroma * Math.cos(Math.toRadians(hue));
        double b = chroma * Math.sin(Math.toRadians(hue));
        double fy = (tone + 16.0) / 116.0;
        // 0.95047 and 1.08883 are the X and Z of the D65 white point, with Y at 1.
        double x = 0.95047 * labInverse(fy + a / 500.0);
        double y = labInverse(fy);
        double z = 1.08883 * labInverse(fy - b / 200.0);
        return new double[] {
                3.2404542 * x - 1.5371385 * y - 0.4985314 * z,
                -0.9692660 * x + 1.8760108 * y + 0.0415560 * z,
                0.0556434 * x - 0.2040259 * y + 1.0572252 * z };
    }

    private static double labInverse(double t) {
        double delta = 6.0 / 29.0;
        // Inverse of the Lab f function: cubic above 6/29, and the linear segment below it.
        return t > delta ? t * t * t : 3.0 * delta * delta * (t - 4.0 / 29.0);
    }

    private static boolean inGamut(double[] rgb) {
        for (double c : rgb) {
            // A small tolerance lets rounding error at the gamut edge pass.
            if (c < -1e-4 || c > 1.0001) {
                return false;
            }
        }
        return true;
    }

    /** Linear light to an 8-bit sRGB channel. */
    private static int channel(double linear) {
        double c = Math.max(0.0, Math.min(1.0, linear));
        // Applies the sRGB transfer curve: tone 50 with chroma 0 gives linear 0.184, which encodes
        // to about 0.466 and rounds to channel 119.
        double encoded = c <= 0.0031308 ? 12.92 * c : 1.055 * Math.pow(c, 1.0 / 2.4) - 0.055;
        return (int) Math.round(encoded * 255.0);
    }
}
