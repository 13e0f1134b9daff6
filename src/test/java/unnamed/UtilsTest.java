/*
 * Calls the static helpers of SundialUtils and SundialUtils2 directly, with Robolectric supplying
 * the application, theme, resources, package manager and location service that they read. Native
 * graphics mode makes bitmaps and canvases real, so drawn pixels and path bounds can be checked.
 * file and map turn byte arrays into temp files and read-only mapped buffers for the stream and
 * metadata readers. storedChoices writes the same "sundial" preferences the activities use, then
 * starts SettingsActivity to format a time.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.SundialUtils.*;
import static unnamed.SundialUtils2.*;

import android.Manifest;
import android.app.Application;
import android.content.*;
import android.content.res.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.location.*;
import android.view.*;
import android.widget.TextView;
import com.evlaro.sundial.*;
import java.io.*;
import java.nio.*;
import java.nio.channels.FileChannel;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {
    Application app = RuntimeEnvironment.getApplication();

    File file(byte[] b) throws IOException {
        // Creates the file in the default temp folder; this helper never deletes it.
        return Files.write(Files.createTempFile(null, null), b).toFile();
    }

    MappedByteBuffer map(byte[] b) throws IOException {
        try (FileChannel c = FileChannel.open(file(b).toPath())) {
            // A mapping stays valid after try-with-resources closes the channel, so the buffer can
            // be returned.
            return c.map(FileChannel.MapMode.READ_ONLY, 0, b.length);
        }
    }

    @Test
    public void sunTimes() {
        // London at the June solstice with the standard 90.833° zenith and a 60-minute offset.
        // Results are fractions of a day, so 283/1440 is 04:43 and 1281/1440 is 21:21, each
        // allowed 3 minutes of slack.
        SunRange r = (SunRange) computeSunTimes(51.5074, -0.1278, LocalDate.of(2024, 6, 21), 90.833, 60);
        assertEquals(283 / 1440f, r.start, 3 / 1440f);
        assertEquals(1281 / 1440f, r.end, 3 / 1440f);
        // At 69.65°N the sun stays up on June 21 and never rises on December 21, so the polar
        // singletons come back instead of a SunRange.
        assertEquals(PolarDay.INSTANCE, computeSunTimes(69.65, 18.96, LocalDate.of(2024, 6, 21), 90.833, 60));
        assertEquals(PolarNight.INSTANCE, computeSunTimes(69.65, 18.96, LocalDate.of(2024, 12, 21), 90.833, 60));
        // Minutes wrap into one day: -60 becomes 1380 (23:00), and 1500 becomes 60 (01:00).
        assertEquals(1380 / 1440f, toDayFraction(-60), 1e-6);
        assertEquals(60 / 1440f, toDayFraction(1500), 1e-6);
        // A range whose start is after its end spans midnight: 0.95 and 0.05 are inside, the start
        // 0.9 itself counts, and midday 0.5 does not.
        SunRange w = new SunRange(0.9f, 0.1f);
        assertTrue(w.contains(0.95f) && w.contains(0.05f) && w.contains(0.9f) && !w.contains(0.5f));
        assertTrue(r.contains(0.5f) && !r.contains(0.1f));
        assertTrue(PolarDay.INSTANCE.contains(0.3f));
        assertFalse(PolarNight.INSTANCE.contains(0.3f));
    }

    @Test
    public void colours() {
        // Halfway between black and white gives 0x80 in each channel, so 127.5 rounds up.
        assertEquals(0xFF808080, blendColorAlpha(0.5f, Color.BLACK, Color.WHITE));
        // Blending from fully transparent 0 to 0xC8FF0000 halves the alpha from 200 to 100 (0x64)
        // but keeps the red at FF, so the transparent end adds no colour of its own.
        assertEquals(0x64FF0000, blendColorAlpha(0.5f, 0, 0xC8FF0000));
        Bitmap bm = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // SRC_IN replaces the opaque white with the red tint, which the centre pixel checks.
        Drawable d = tintDrawable(new ColorDrawable(Color.WHITE), ColorStateList.valueOf(Color.RED), PorterDuff.Mode.SRC_IN);
        d.setBounds(0, 0, 4, 4);
        d.draw(new Canvas(bm));
        assertEquals(Color.RED, bm.getPixel(2, 2));
        assertNull(tintDrawable(null, null, null));

        // The theme must be set before the lookups below, since they read the application's theme.
        app.setTheme(R.style.AppTheme);
        int lit = 0xFFF4D675;
        assertEquals(lit, getThemeColor(app, R.attr.colorPrimary));
        assertEquals(lit, getRequiredColor(new View(app), R.attr.colorPrimary));
        // spanCount is not set in the theme: getThemeColor returns 0, resolveTypedValue returns
        // null, and getRequiredColor throws IllegalArgumentException.
        assertEquals(0, getThemeColor(app, R.attr.spanCount));
        assertNull(resolveTypedValue(app.getTheme(), R.attr.spanCount));
        assertThrows(IllegalArgumentException.class, () -> getRequiredColor(new View(app), R.attr.spanCount));
        assertTrue(resolveBooleanAttr(app.getTheme(), android.R.attr.isLightTheme, false));

        // These numbers follow the framework's tintMode enum; an unlisted value such as 42 falls
        // back to SRC_IN.
        assertEquals(PorterDuff.Mode.SRC_OVER, toPorterDuffMode(3));
        assertEquals(PorterDuff.Mode.SRC_ATOP, toPorterDuffMode(9));
        assertEquals(PorterDuff.Mode.MULTIPLY, toPorterDuffMode(14));
        assertEquals(PorterDuff.Mode.SRC_IN, toPorterDuffMode(42));

        int c = android.R.attr.state_checked;
        // The checked state fills the first 0 slot of a copy and leaves s untouched. A full array
        // grows by one, and an array that already holds the state is returned as it is.
        int[] s = {5, 0, 0};
        assertArrayEquals(new int[] {5, c, 0}, addCheckedState(s));
        assertArrayEquals(new int[] {5, 0, 0}, s);
        assertArrayEquals(new int[] {5, c}, addCheckedState(new int[] {5}));
        int[] has = {c};
        assertSame(has, addCheckedState(has));

        GradientDrawable icon = new GradientDrawable(), badge = new GradientDrawable();
        icon.setSize(48, 48);
        badge.setSize(96, 64);
        // Either drawable alone comes back unchanged, and two nulls give null; a LayerDrawable is
        // made only when both are present.
        assertSame(badge, combineDrawables(null, badge, -1, -1));
        assertSame(icon, combineDrawables(icon, null, -1, -1));
        assertNull(combineDrawables(null, null, -1, -1));
        LayerDrawable l = (LayerDrawable) combineDrawables(icon, badge, -1, -1);
        // The 96x64 badge is scaled to the 48-pixel icon width and keeps its 3:2 shape, so layer 1
        // is 48x32.
        assertEquals(48, l.getLayerWidth(1));
        assertEquals(32, l.getLayerHeight(1));
    }

    FontLookup font(String name) throws Exception {
        // Looks the resource up by name as xml in the app package; a name with no such resource
        // gives id 0, and getXml then fails.
        int id = app.getResources().getIdentifier(name, "xml", "com.evlaro.sundial");
        return parseFontFamily(app.getResources().getXml(id), app.getResources());
    }

    @Test
    public void fonts() throws Exception {
        FontFamily p = (FontFamily) font("test_font_p");
        assertEquals(2, p.requests.size());
        FontRequest q = p.requests.get(1);
        assertEquals("q1", p.requests.get(0).query);
        assertEquals("q2 a.b a.p", q.query + " " + q.authority + " " + q.providerPackage);

        FontEntry[] e = ((FontResult) font("test_font_l")).entries;
        assertEquals(2, e.length);
        assertEquals(700, e[0].weight);
        assertTrue(e[0].italic);
        assertEquals(2, e[0].ttcIndex);
        assertEquals(app.getResources().getIdentifier("test_font_l", "xml", app.getPackageName()), e[0].resourceId);
        assertEquals(400, e[1].weight);
        assertFalse(e[1].italic);
        // test_font_p gives provider requests in document order, test_font_l gives local entries
        // that each record the XML resource they came from, and test_font_f is rejected.
        assertThrows(XmlPullParserException.class, () -> font("test_font_f"));

        // The header fields are written big-endian, then the buffer switches to little-endian for
        // the last three. The expected results fit those: 56 plus 8 gives 64, 64 minus the 4
        // stored there gives 60, and the short at 60 is 6.
        ByteBuffer b = ByteBuffer.allocate(68);
        // putShort at 4 overwrites the first two bytes of the int just written there, leaving
        // bytes 4 to 7 as 00 01 00 01.
        b.putInt(4, 1).putShort(4, (short) 1).putInt(12, 0x6D657461).putInt(20, 28)
                .putInt(40, 1).putInt(44, 0x656D6A69).putInt(48, 28);
        b.order(ByteOrder.LITTLE_ENDIAN).putInt(56, 8).putShort(60, (short) 6).putInt(64, 4);
        MetadataReader m = readMetadata(map(b.array()));
        assertEquals(64, m.tableOffset);
        assertEquals(60, m.vtableOffset);
        assertEquals(6, m.vtableLength);
        // A 12-byte buffer with different header values makes readMetadata throw IOException.
        assertThrows(IOException.class, () -> readMetadata(map(new byte[] {0, 0, 0, 0, 0, 101, 0, 0, 0, 0, 0, 0})));

        assertNotNull(getEmojiConsistencySet());
        // Nothing has been added to the test package manager, so no emoji font provider is found.
        assertNull(findEmojiFontProvider(app));
    }

    @Test
    public void bytesAndValues() throws Exception {
        byte[] data = new byte[3000];
        // i*i mod 251 gives varied but repeating bytes, so the data compresses without being
        // trivial.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * i % 251);
        byte[] z = compressBytes(data);
        // inflateStream gets the compressed length and the expected output length, and must return
        // exactly the original bytes.
        assertArrayEquals(data, inflateStream(new FileInputStream(file(z)), z.length, data.length));
        // Cutting the compressed data in half must fail with a message naming how many bytes were
        // read, here z.length / 2.
        File half = file(Arrays.copyOf(z, z.length / 2));
        String msg = assertThrows(IllegalStateException.class,
                () -> inflateStream(new FileInputStream(half), z.length, data.length)).getMessage();
        assertTrue(msg, msg.contains("after " + z.length / 2 + " bytes"));

        assertThrows(IllegalStateException.class, () -> readFully(new ByteArrayInputStream(new byte[2]), 3));
        // Bytes are read little-endian and unsigned, so -1 contributes 0xFF at the top: 0x34 +
        // 0x12<<8 + 0xFF<<16 = 0xFF1234.
        assertEquals(0xFF1234, readLongLE(new ByteArrayInputStream(new byte[] {0x34, 0x12, -1}), 3));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Only the low three bytes of 0x0102030405 are written, lowest first, as 05 04 03;
        // writeShort then adds 34 12.
        writeLong(out, 0x0102030405L, 3);
        writeShort(out, 0x1234);
        assertArrayEquals(new byte[] {5, 4, 3, 0x34, 0x12}, out.toByteArray());

        // copyOf pads with zeros or truncates to the given length, and a negative length throws.
        assertArrayEquals(new float[] {1, 2, 0}, copyOf(new float[] {1, 2}, 3), 0);
        assertArrayEquals(new float[] {1}, copyOf(new float[] {1, 2}, 1), 0);
        assertThrows(IllegalArgumentException.class, () -> copyOf(new float[1], -1));
        // Each result entry is one matrix row dotted with the vector: rows picking the 2nd, 3rd
        // and 1st elements turn (1,2,3) into (2,3,1).
        assertArrayEquals(new double[] {2, 3, 1},
                multiplyVector(new double[] {1, 2, 3}, new double[][] {{0, 1, 0}, {0, 0, 1}, {1, 0, 0}}), 0);
        BackedCollection self = new BackedCollection() {};
        // Indices 1 through 3 are joined and "z" is skipped; the collection itself appears as
        // "(this Collection)" rather than being printed recursively.
        assertEquals("[a, b, (this Collection)]", joinElements(new Object[] {"z", "a", "b", self}, 1, 3, self));
        // Primitive classes map to their wrapper classes; other classes come back unchanged.
        assertEquals(Integer.class, toBoxedClass(new ClassProvider(int.class)));
        assertEquals(String.class, toBoxedClass(new ClassProvider(String.class)));
        assertEquals(3, coerceIn(5, 0, 3));
        assertEquals(0, coerceIn(-1, 0, 3));
        // A range whose minimum exceeds its maximum throws instead of clamping.
        assertThrows(IllegalArgumentException.class, () -> coerceIn(1, 3, 0));
        assertEquals("m", assertThrows(NullPointerException.class, () -> checkNotNull0(null, "m")).getMessage());
        // NaN rounds to 0, and halves round up, so 2.5 gives 3.
        assertEquals(0, roundSafely(Float.NaN));
        assertEquals(3, roundSafely(2.5f));
    }

    @Test
    public void paths() {
        // Numbers need no separators: a minus sign or a second decimal point starts the next
        // number, so "10-5.5.5" reads as 10, -5.5 and .5, and z takes no parameters.
        PathNode[] n = parsePathNodes("M10-5.5.5z");
        assertEquals(2, n.length);
        assertEquals('M', n[0].type);
        assertArrayEquals(new float[] {10, -5.5f, 0.5f}, n[0].params, 0);
        assertEquals('z', n[1].type);
        assertEquals(0, n[1].params.length);
        for (float rounding : new float[] {0, 1}) {
            RectF r = new RectF();
            // The expected bounds fit a five-pointed star of outer radius 20 around (50,50) with a
            // tip straight up: top 50 - 20 = 30 and width 2 x 20 x sin 72° ≈ 38.04. Both rounding
            // values must give these bounds.
            starPath(50, 50, 20, 8, 5, rounding).computeBounds(r, true);
            assertEquals(38.04f, r.width(), 0.1f);
            assertEquals(30, r.top, 0.1f);
        }
    }

    @Test
    public void viewsAndLayout() {
        LayoutProperties p = layoutProperties(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.orientation, "horizontal")
                .addAttribute(R.attr.reverseLayout, "true").addAttribute(R.attr.spanCount, "3").build(), 0, 0);
        // Horizontal maps to 0; with no attributes, orientation defaults to 1 and spanCount to 1.
        assertEquals(0, p.orientation);
        assertTrue(p.reverseLayout);
        assertEquals(3, p.spanCount);
        assertFalse(p.stackFromEnd);
        p = layoutProperties(app, Robolectric.buildAttributeSet().build(), 0, 0);
        assertEquals(1, p.orientation);
        assertEquals(1, p.spanCount);
        var set = Robolectric.buildAttributeSet().addAttribute(R.attr.spanCount, "4").build();
        // Reading works both with and without a theme, and the spanCount value 4 lands at index 10
        // of Styleables.recyclerView.
        for (Resources.Theme t : new Resources.Theme[] {null, app.getTheme()})
            assertEquals(4, obtainAttributes(app.getResources(), t, set, Styleables.recyclerView).getInt(10, 0));

        // Orientation 1 gives ReverseHelper, and any other value gives the portrait helper, as 7
        // shows; createOrientationHelperFor returns null for 2.
        assertEquals(PortraitHelper.class, createOrientationHelper(0).getClass());
        assertEquals(ReverseHelper.class, createOrientationHelper(1).getClass());
        assertEquals(PortraitHelper.class, createOrientationHelper(7).getClass());
        assertEquals(LandscapeHelper.class, createOrientationHelperFor(PolarDay.INSTANCE, 0).getClass());
        assertEquals(ReverseHelper.class, createOrientationHelperFor(PolarDay.INSTANCE, 1).getClass());
        assertNull(createOrientationHelperFor(PolarDay.INSTANCE, 2));

        TextView tv = new TextView(app);
        setLineSpacingPx(tv, 40);
        // The extra spacing is the requested 40 pixels minus the font's own line height, so lines
        // end up 40 pixels apart.
        assertEquals(40 - tv.getPaint().getFontMetricsInt(null), tv.getLineSpacingExtra(), 0);
        assertThrows(IllegalArgumentException.class, () -> setLineSpacingPx(tv, -1));
        // 64 is 1 << 6, which gives 6; 3 is rejected with IllegalArgumentException.
        assertEquals(6, typeIndex(64));
        assertThrows(IllegalArgumentException.class, () -> typeIndex(3));
        // A 200-character section name must not throw. The section is closed with Trace.endSection
        // directly, so begin and end stay paired.
        beginTrace("x".repeat(200));
        android.os.Trace.endSection();
        Display display = app.getSystemService(WindowManager.class).getDefaultDisplay();
        // The default Robolectric display reports no rounded corner for this position.
        assertNull(getRoundedCornerInfo(display, RoundedCorner.POSITION_TOP_LEFT));
    }

    @Test
    public void navigationAndPermission() throws Exception {
        ComponentName settings = new ComponentName(app, SettingsActivity.class);
        ComponentName main = new ComponentName(app, MainActivity.class);
        // The parent comes from SettingsActivity's manifest entry; MainActivity has none, so it
        // gives null.
        assertEquals(MainActivity.class.getName(), getParentActivityName(app, settings));
        assertNull(getParentActivityName(app, main));
        SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(main, getParentActivityIntent(a).getComponent());
        // The up intent targets MainActivity with ACTION_MAIN, and a component without a parent
        // gives null.
        Intent up = getParentIntentFor(a, settings);
        assertEquals(main, up.getComponent());
        assertEquals(Intent.ACTION_MAIN, up.getAction());
        assertNull(getParentIntentFor(a, main));

        String perm = Manifest.permission.ACCESS_COARSE_LOCATION;
        // -1 and 0 are PackageManager.PERMISSION_DENIED and PERMISSION_GRANTED.
        assertEquals(-1, checkSelfPermission(app, perm));
        shadowOf(app).grantPermissions(perm);
        assertEquals(0, checkSelfPermission(app, perm));
    }

    @Test
    public void storedChoices() {
        SharedPreferences prefs = app.getSharedPreferences("sundial", 0);
        // Coordinates are stored as the raw long bits of doubles, so they are written with
        // doubleToLongBits.
        prefs.edit().putString("location_source", "DEVICE").putLong("device_lat", Double.doubleToLongBits(1.5))
                .putLong("device_lon", Double.doubleToLongBits(-2.5)).commit();
        // The permission is not granted yet, so the stored coordinates are returned.
        GeoPoint g = getLocation(app);
        assertEquals(1.5, g.latitude, 0);
        assertEquals(-2.5, g.longitude, 0);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location("network");
        fix.setLatitude(10);
        fix.setLongitude(20);
        // Once permission is granted, the last network fix wins over the stored values and is
        // written back, as device_lat shows.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation("network", fix);
        assertEquals(20, getLocation(app).longitude, 0);
        assertEquals(10, Double.longBitsToDouble(prefs.getLong("device_lat", 0)), 0);

        prefs.edit().putString("location_source", "CITY").putString("location_city", "London").commit();
        // A CITY source resolves the named city's coordinates, here London's latitude of 51.5074.
        assertEquals(51.5074, getLocation(app).latitude, 1e-9);
        // An unknown source string loads as null, and getLocation then has nothing to return.
        prefs.edit().putString("location_source", "Nowhere").commit();
        assertNull(loadLocationSource(app));
        assertNull(getLocation(app));

        prefs.edit().putString("location_source", "CITY").commit();
        SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
        // 0.75 of a day is 18:00. The pattern accepts both 24-hour and 12-hour output, and \W?
        // allows a plain or no-break space before PM.
        assertTrue(formatTimeOfDay(a, 0.75f).matches("18:00|6:00\\W?PM"));
    }
}
