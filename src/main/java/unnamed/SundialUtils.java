/*
 * Holds static helpers for a sundial home-screen widget, plus an abstract base whose instances
 * describe one day's daylight. updateAllWidgets collects the widget ids and passes them to
 * updateWidgets, which builds a single WidgetFrame of day progress, sun times, colors and tap
 * intent. Each reported widget size is then drawn by buildViews through DialRenderer into
 * RemoteViews. scheduleTicks sets a repeating quarter-hour broadcast to the widget provider. Other
 * helpers compute sunrise and sunset as fractions of a day, build color palettes, parse path
 * strings into PathNode arrays, draw star outlines and read XML attributes.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.Trace;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SizeF;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evlaro.sundial.R;
import com.evlaro.sundial.widget.SundialWidgetProvider;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;

/**
 * computeSunTimes returns instances of this type: PolarDay.INSTANCE, PolarNight.INSTANCE or a
 * SunRange. contains interprets each of these, and the static members are shared helpers that need
 * no instance.
 */
public abstract class SundialUtils implements Callbacks {

    /**
     * The int argument is ignored, and construction delegates to the no-argument constructor.
     */
    public SundialUtils(int i) {
        this();
    }

    public SundialUtils() {
    }

    /**
     * Builds a closed star outline with points tips from 2 * points vertices 180/points degrees
     * apart, so five points give ten vertices 36 degrees apart. The first vertex lies outerRadius
     * above the centre, because sin(-PI/2) is -1 in the y-down canvas. With rounding at most 0 the
     * corners stay sharp. Otherwise each corner becomes a quadratic curve whose control point is
     * the vertex. points must be at least 1, or the sharp branch reads xs[0] of an empty array.
     */
    public static Path starPath(float centerX, float centerY, float outerRadius, float innerRadius, int points, float rounding) {
        float radius;
        int vertexCount = points * 2;
        float[] xs = new float[vertexCount];
        float[] ys = new float[vertexCount];
        for (int index = 0; index < vertexCount; index++) {
            // vertices alternate between the outer and inner radius, starting at the top
            double angle = ((Math.PI * index) / points) - Math.PI / 2;
            if (index % 2 == 0) {
                radius = outerRadius;
            } else {
                radius = innerRadius;
            }
            xs[index] = (((float) Math.cos(angle)) * radius) + centerX;
            ys[index] = (radius * ((float) Math.sin(angle))) + centerY;
        }
        Path path = new Path();
        if (rounding <= 0.0f) {
            path.moveTo(xs[0], ys[0]);
            for (int index = 1; index < vertexCount; index++) {
                path.lineTo(xs[index], ys[index]);
            }
            path.close();
        } else {
            // Each curve starts rounding/2 of the way toward the previous vertex and ends
            // rounding/2 toward the next. With rounding 0.4, 20% of each edge is curved at either
            // end and 60% stays straight. With rounding 1 the curves meet at edge midpoints and no
            // straight part is left.
            float half = rounding * 0.5f;
            for (int current = 0; current < vertexCount; current++) {
                // The index wraps, so vertex 0 is rounded against the last vertex and the outline
                // has no seam.
                int previous = ((current - 1) + vertexCount) % vertexCount;
                int next = (current + 1) % vertexCount;
                float startX = (half * (xs[previous] - xs[current])) + xs[current];
                float startY = (half * (ys[previous] - ys[current])) + ys[current];
                float endX = (half * (xs[next] - xs[current])) + xs[current];
                float endY = (half * (ys[next] - ys[current])) + ys[current];
                // Only the first corner moves the pen. Later corners draw a straight line from the
                // previous curve's end, and close() adds the final straight piece back to the
                // first start point.
                if (current == 0) {
                    path.moveTo(startX, startY);
                } else {
                    path.lineTo(startX, startY);
                }
                path.quadTo(xs[current], ys[current], endX, endY);
            }
            path.close();
        }
        return path;
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED, PERMISSION_DENIED, or -2 when the permission is
     * held but its app op is not MODE_ALLOWED. The permission is first checked for this process's
     * pid and uid, and a denial there returns at once. A permission with no app op counts as
     * granted without consulting AppOpsManager.
     */
    public static int checkSelfPermission(Context context, String permission) {
        int opNoThrow;
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        String packageName = context.getPackageName();
        int checkPermission = context.checkPermission(permission, myPid, myUid);
        if (checkPermission != PackageManager.PERMISSION_DENIED) {
            String permissionToOp = AppOpsManager.permissionToOp(permission);
            if (permissionToOp == null) {
                return PackageManager.PERMISSION_GRANTED;
            }
            // When the context reports no package name, the first package sharing this uid is
            // used. If the uid has no packages, the result is DENIED.
            if (packageName == null) {
                String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                if (packagesForUid == null || packagesForUid.length <= 0) {
                    return PackageManager.PERMISSION_DENIED;
                }
                packageName = packagesForUid[0];
            }
            // The uid comparison always holds, because myUid came from Process.myUid(). The branch
            // therefore hinges on the package name: it fails when the name above was taken from
            // getPackagesForUid, and the op is then noted as a proxy op instead.
            if (Process.myUid() == myUid && Objects.equals(context.getPackageName(), packageName)) {
                AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
                int callingUid = Binder.getCallingUid();
                // A missing AppOpsManager is treated as MODE_IGNORED, which leads to the -2 result
                // below.
                if (appOpsManager == null) {
                    opNoThrow = AppOpsManager.MODE_IGNORED;
                } else {
                    opNoThrow = appOpsManager.checkOpNoThrow(permissionToOp, callingUid, packageName);
                }
                // The op is checked first for the binder calling uid, then for this process's own
                // op package.
                if (opNoThrow == AppOpsManager.MODE_ALLOWED) {
                    if (appOpsManager != null) {
                        opNoThrow = appOpsManager.checkOpNoThrow(permissionToOp, myUid, context.getOpPackageName());
                    } else {
                        opNoThrow = AppOpsManager.MODE_IGNORED;
                    }
                }
            } else {
                opNoThrow = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, packageName);
            }
            // -2 differs from PERMISSION_DENIED (-1) and marks a permission that is granted while
            // its op is ignored, errored or left at default.
            if (opNoThrow != AppOpsManager.MODE_ALLOWED) {
                return -2;
            }
            return PackageManager.PERMISSION_GRANTED;
        }
        return PackageManager.PERMISSION_DENIED;
    }

    /**
     * Returns a new array of newLength holding the leading elements, zero-padded or cut as needed.
     * {1,2,3} with length 5 gives {1,2,3,0,0}, and with length 2 gives {1,2}. A negative length
     * throws IllegalArgumentException, and a null original fails on .length.
     */
    public static float[] copyOf(float[] original, int newLength) {
        if (newLength < 0) {
            throw new IllegalArgumentException();
        }
        int length = original.length;
        if (length < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        float[] copy = new float[newLength];
        System.arraycopy(original, 0, copy, 0, Math.min(newLength, length));
        return copy;
    }

    /**
     * Splits a path string into one PathNode per command letter, each holding that letter and its
     * numbers. "M10,20L-5.5.5z" yields M [10, 20], L [-5.5, 0.5] and z with no values. Commands
     * are cut at every ASCII letter except e and E, and each piece is trimmed so its first char is
     * the letter. An empty string yields an empty array. A single "z" yields one node, through the
     * check after the loop.
     */
    public static PathNode[] parsePathNodes(String pathData) {
        List<PathNode> nodes = new ArrayList<>();
        int start = 0;
        int end;
        for (end = 1; end < pathData.length(); end++) {
            // advance to the next command letter; 'e' and 'E' belong to number exponents
            for (; end < pathData.length(); end++) {
                char c = pathData.charAt(end);
                // (c - 'Z') * (c - 'A') <= 0 is true exactly when c lies between 'A' and 'Z', and
                // likewise for the lowercase test.
                if (((c - 'Z') * (c - 'A') <= 0 || (c - 'z') * (c - 'a') <= 0) && c != 'e' && c != 'E') {
                    break;
                }
            }
            String command = pathData.substring(start, end).trim();
            if (!command.isEmpty()) {
                float[] values;
                if (command.charAt(0) != 'z' && command.charAt(0) != 'Z') {
                    try {
                        // Sized to the command length, which is always enough because each number
                        // takes at least one char; copyOf trims it to count.
                        float[] parsed = new float[command.length()];
                        int length = command.length();
                        int count = 0;
                        int position = 1;
                        while (position < length) {
                            // Scans one number starting at position. A space or comma ends it and
                            // is skipped. A minus that is neither first nor after an exponent, or
                            // a second dot, also ends it but begins the next number.
                            boolean afterExponent = false;
                            boolean seenDot = false;
                            boolean foundEnd = false;
                            boolean endStartsNext = false;
                            int current;
                            for (current = position; current < command.length(); current++) {
                                char c = command.charAt(current);
                                if (c == ' ') {
                                    afterExponent = false;
                                    foundEnd = true;
                                } else if (c == 'E' || c == 'e') {
                                    afterExponent = true;
                                } else {
                                    switch (c) {
                                        case ',':
                                            foundEnd = true;
                                            break;
                                        case '-':
                                            // a minus sign starts a new number unless it follows an exponent
                                            if (current != position && !afterExponent) {
                                                foundEnd = true;
                                                endStartsNext = true;
                                            }
                                            break;
                                        case '.':
                                            // a second dot starts a new number
                                            if (!seenDot) {
                                                seenDot = true;
                                            } else {
                                                foundEnd = true;
                                                endStartsNext = true;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    afterExponent = false;
                                }
                                if (foundEnd) {
                                    break;
                                }
                            }
                            // An empty span, as after ", " or a leading separator, adds nothing,
                            // so runs of separators are harmless.
                            if (position < current) {
                                parsed[count] = Float.parseFloat(command.substring(position, current));
                                count++;
                            }
                            // The position stays on the minus or dot so the next number starts
                            // with it; other separators are stepped over.
                            if (endStartsNext) {
                                position = current;
                            } else {
                                position = current + 1;
                            }
                        }
                        values = copyOf(parsed, count);
                    } catch (NumberFormatException e) {
                        // Any malformed number, such as "1e" alone, aborts the whole parse, and
                        // the message quotes the failing command.
                        throw new RuntimeException("error in parsing \"" + command + "\"", e);
                    }
                } else {
                    values = new float[0];
                }
                nodes.add(new PathNode(command.charAt(0), values));
            }
            start = end;
        }
        // A trailing one-letter command, such as a closing z, is found by the inner scan, but the
        // outer loop exits before adding it. It is added here: end is then exactly one past start,
        // and start is still inside the string.
        if (end - start == 1 && start < pathData.length()) {
            nodes.add(new PathNode(pathData.charAt(start), new float[0]));
        }
        return nodes.toArray(new PathNode[0]);
    }

    /**
     * Schedules a broadcast that repeats every 15 minutes. An RTC alarm does not wake the device. Because it is inexact, delivery can drift off the boundaries.
     * Calling again with an equal PendingIntent replaces the earlier alarm instead of adding a
     * second one.
     */
    public static void scheduleTicks(Context context) {
        AlarmManager alarmManager = context.getSystemService(AlarmManager.class);
        // Integer division plus one gives the boundary strictly after now. At 1,000,000 ms the
        // result is 1,800,000, and at exactly 900,000 it is also 1,800,000 rather than the current
        // instant.
        long currentTimeMillis = System.currentTimeMillis();
        // next quarter-hour boundary
        long firstTick = (currentTimeMillis / AlarmManager.INTERVAL_FIFTEEN_MINUTES + 1L) * AlarmManager.INTERVAL_FIFTEEN_MINUTES;
        Intent action = new Intent(context, SundialWidgetProvider.class).setAction(SundialWidgetProvider.ACTION_TICK);
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, action, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.setInexactRepeating(AlarmManager.RTC, firstTick, AlarmManager.INTERVAL_FIFTEEN_MINUTES, broadcast);
        Log.d("SundialWidget", "Scheduled ticks every " + (AlarmManager.INTERVAL_FIFTEEN_MINUTES / 1000) + "s, first at " + new Date(firstTick));
    }

    /**
     * Renders every given widget from one shared frame. An empty id array returns before any
     * settings are read. Progress is the elapsed fraction of the local day, so 18:00 gives 64800 /
     * 86400 = 0.75. Each widget gets one RemoteViews per reported size, or a single view when the
     * host reports none.
     */
    public static void updateWidgets(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        if (appWidgetIds.length == 0) {
            return;
        }
        ColorPalette palette = WidgetSettings.palette(context);
        DialStyle style = WidgetSettings.dialStyle(context);
        ZoneId zone = ZoneId.systemDefault();
        LocalTime time = LocalTime.now(zone);
        float progress = time.toSecondOfDay() / 86400.0F;
        TwilightTimes sun = SettingsStore.computeSunTimes(context);
        TextStyle textStyle = DialRenderer.textStyle(style.variant, palette);
        // The tap action comes from the saved mode for the WIDGET_TAP button. A null intent leaves
        // tapIntent null, and buildViews then sets no click handler.
        Intent intent = SundialUtils2.loadMode(context, ButtonKind.WIDGET_TAP).createIntent(context);
        // With request code 0, a later update replaces the extras of the same PendingIntent.
        PendingIntent tapIntent = intent == null ? null
                : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // One frame is shared by every widget and size, so all widgets drawn in this call show the
        // same moment, sun times and colors.
        WidgetFrame frame = new WidgetFrame(progress, sun, palette, style, textStyle, tapIntent);
        for (int appWidgetId : appWidgetIds) {
            Bundle options = manager.getAppWidgetOptions(appWidgetId);
            List<SizeF> sizes;
            // On Android 14 and later the sizes come from WidgetSizes.fromOptions; earlier
            // versions read the raw "appWidgetSizes" list from the options bundle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                sizes = WidgetSizes.fromOptions(options);
            } else {
                sizes = options.getParcelableArrayList("appWidgetSizes");
            }
            List<SizeF> limitedSizes = Collections.emptyList();
            // A host that reports no size list is handled like an empty one and falls through to
            // the single-view path below.
            if (sizes == null) {
                sizes = limitedSizes;
            }
            int size = sizes.size();
            int capacity = 16;
            Collection<SizeF> collection;
            if (16 < size) {
                // keep only the first 16 sizes
                ArrayList<SizeF> firstSizes = new ArrayList<>(16);
                Iterator<SizeF> iterator = sizes.iterator();
                int taken = 0;
                while (iterator.hasNext()) {
                    firstSizes.add(iterator.next());
                    if (++taken == 16) {
                        break;
                    }
                }
                int takenCount = firstSizes.size();
                if (takenCount != 0) {
                    if (takenCount != 1) {
                        limitedSizes = firstSizes;
                    } else {
                        limitedSizes = Collections.singletonList(firstSizes.get(0));
                    }
                }
                collection = limitedSizes;
            } else {
                // Sixteen or fewer sizes are copied whole into a new list.
                collection = new ArrayList<>(sizes);
            }
            RemoteViews views;
            if (!collection.isEmpty()) {
                // The map capacity is 16, or MapUtils.mapCapacity of the size count when that is
                // larger. LinkedHashMap keeps the sizes in their reported order for the size-keyed
                // RemoteViews.
                int expected = MapUtils.mapCapacity(collection.size());
                if (expected >= 16) {
                    capacity = expected;
                }
                Map<SizeF, RemoteViews> viewsBySize = new LinkedHashMap<>(capacity);
                Iterator<SizeF> iterator = collection.iterator();
                while (iterator.hasNext()) {
                    SizeF widgetSize = iterator.next();
                    viewsBySize.put(widgetSize, buildViews(context, widgetSize, frame));
                }
                views = new RemoteViews(viewsBySize);
            } else {
                // The fallback pairs the minimum width with the maximum height from the options,
                // both in dp, and uses 110 for a missing key.
                int width = options.getInt("appWidgetMinWidth", 110);
                int height = options.getInt("appWidgetMaxHeight", 110);
                views = buildViews(context, new SizeF(width, height), frame);
            }
            manager.updateAppWidget(appWidgetId, views);
        }
        Log.d("SundialWidget", "Rendered " + appWidgetIds.length + " widget(s) at progress=" + frame.progress + " sun=" + frame.sun);
    }

    /**
     * Finds every placed instance of SundialWidgetProvider and renders them all. With none placed,
     * updateWidgets returns without work.
     */
    public static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, SundialWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

    /**
     * The size is in dp. The dial bitmap is the size times screen density, rounded and clamped to
     * 32..1024 pixels on each side separately. 110 dp at density 2.75 gives about 302 pixels, and
     * 400 dp at density 3 gives 1200, cut to 1024. Clamping one side but not the other changes the
     * bitmap's aspect ratio.
     */
    public static RemoteViews buildViews(Context context, SizeF size, WidgetFrame frame) {
        float density = context.getResources().getDisplayMetrics().density;
        Bitmap bitmap = DialRenderer.render(coerceIn(SundialUtils2.roundSafely(size.getWidth() * density), 32, 1024),
                coerceIn(SundialUtils2.roundSafely(size.getHeight() * density), 32, 1024),
                frame.progress, frame.sun, frame.palette, frame.style, null);
        // Text sizes scale with the shorter side and are set in sp, each with a floor. At
        // 110 dp the time is 18.7 sp, and the date's 6.875 is raised to 9.
        float min = Math.min(size.getWidth(), size.getHeight());
        float timeSize = 0.17F * min;
        if (timeSize < 14.0F) {
            timeSize = 14.0F;
        }
        float dateSize = min * 0.0625F;
        if (dateSize < 9.0F) {
            dateSize = 9.0F;
        }
        TextStyle textStyle = frame.textStyle;
        boolean largeTime = textStyle.largeTime;
        // Layout widget_sundial has two time views. largeTime picks which one is visible, and the
        // other is set to GONE so it takes no space.
        int shownTime = largeTime ? R.id.widget_time : R.id.widget_time_medium;
        int hiddenTime = largeTime ? R.id.widget_time_medium : R.id.widget_time;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_sundial);
        views.setImageViewBitmap(R.id.widget_dial, bitmap);
        // Only the shown time view gets a color and a size.
        views.setViewVisibility(shownTime, View.VISIBLE);
        views.setViewVisibility(hiddenTime, View.GONE);
        views.setTextColor(shownTime, textStyle.timeColor);
        views.setTextColor(R.id.widget_date, textStyle.dateColor);
        views.setTextViewTextSize(shownTime, TypedValue.COMPLEX_UNIT_SP, timeSize);
        views.setTextViewTextSize(R.id.widget_date, TypedValue.COMPLEX_UNIT_SP, dateSize);
        PendingIntent tapIntent = frame.tapIntent;
        // Without a tap intent, the root keeps whatever click behavior the layout gives it.
        if (tapIntent != null) {
            views.setOnClickPendingIntent(R.id.widget_root, tapIntent);
        }
        return views;
    }

    /**
     * Maps the whole content of uri read-only into memory. Both try blocks close the descriptor
     * and stream after mapping; a FileChannel mapping stays valid after its channel is closed. A
     * null descriptor or any IOException, including a missing file, gives null. Other exceptions
     * from the resolver propagate.
     */
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        try (ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (openFileDescriptor == null) {
                return null;
            }
            try (FileInputStream fileInputStream = new FileInputStream(openFileDescriptor.getFileDescriptor())) {
                FileChannel channel = fileInputStream.getChannel();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, channel.size());
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Without a theme, attributes resolve against plain resources and theme references are not
     * resolved. With a theme, styled attributes are read with no default style attribute or
     * resource.
     */
    public static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet attributeSet, int[] attrs) {
        if (theme == null) {
            return resources.obtainAttributes(attributeSet, attrs);
        }
        return theme.obtainStyledAttributes(attributeSet, attrs, 0, 0);
    }

    /**
     * Builds the 13-slot palette from the system's dynamic color resources. Light and dark pick
     * mirrored shades for the same slots, such as neutral1_900 against neutral1_10 for the first.
     * If any lookup throws Resources.NotFoundException, the hue-based palette for hue 195 is used
     * instead.
     */
    public static ColorPalette systemPalette(Context context, boolean dark) {
        try {
            if (dark) {
                return new ColorPalette(context.getColor(android.R.color.system_neutral1_900),
                        context.getColor(android.R.color.system_neutral1_800),
                        context.getColor(android.R.color.system_neutral1_100),
                        context.getColor(android.R.color.system_neutral2_200),
                        context.getColor(android.R.color.system_neutral2_400),
                        context.getColor(android.R.color.system_neutral2_700),
                        context.getColor(android.R.color.system_accent1_200),
                        context.getColor(android.R.color.system_accent1_700),
                        context.getColor(android.R.color.system_accent2_700),
                        context.getColor(android.R.color.system_accent2_100),
                        context.getColor(android.R.color.system_accent3_200),
                        context.getColor(android.R.color.system_neutral1_0),
                        context.getColor(android.R.color.system_neutral1_1000));
            }
            return new ColorPalette(context.getColor(android.R.color.system_neutral1_10),
                    context.getColor(android.R.color.system_neutral1_50),
                    context.getColor(android.R.color.system_neutral1_900),
                    context.getColor(android.R.color.system_neutral2_700),
                    context.getColor(android.R.color.system_neutral2_500),
                    context.getColor(android.R.color.system_neutral2_200),
                    context.getColor(android.R.color.system_accent1_600),
                    context.getColor(android.R.color.system_accent1_100),
                    context.getColor(android.R.color.system_accent2_100),
                    context.getColor(android.R.color.system_accent2_900),
                    context.getColor(android.R.color.system_accent3_600),
                    context.getColor(android.R.color.system_neutral1_1000),
                    context.getColor(android.R.color.system_neutral1_0));
        } catch (Resources.NotFoundException e) {
            return buildPalette(195.0d, dark);
        }
    }

    /**
     * Maps tint-mode codes to blend modes: 3 is SRC_OVER, 5 SRC_IN, 9 SRC_ATOP, 14 MULTIPLY, 15
     * SCREEN and 16 ADD. Every other code, including 0, gives SRC_IN.
     */
    public static PorterDuff.Mode toPorterDuffMode(int value) {
        PorterDuff.Mode mode;
        PorterDuff.Mode defaultMode = PorterDuff.Mode.SRC_IN;
        if (value != 3) {
            if (value == 5) {
                return PorterDuff.Mode.SRC_IN;
            }
            if (value == 9) {
                return PorterDuff.Mode.SRC_ATOP;
            }
            switch (value) {
                case 14:
                    return PorterDuff.Mode.MULTIPLY;
                case 15:
                    return PorterDuff.Mode.SCREEN;
                case 16:
                    return PorterDuff.Mode.ADD;
                default:
                    mode = defaultMode;
                    break;
            }
        } else {
            mode = PorterDuff.Mode.SRC_OVER;
        }
        return mode;
    }

    /**
     * An attribute absent from the Android namespace gives a ComplexColor with color 0. A color
     * literal is wrapped directly. Any other value is inflated as a color resource by its id with
     * the theme applied. Any exception from inflating is logged, and the result then falls back to
     * color 0 as well.
     */
    public static ComplexColor loadComplexColor(TypedArray array, XmlPullParser parser, Resources.Theme theme, String name, int index) {
        if (hasAttribute(parser, name)) {
            TypedValue typedValue = new TypedValue();
            array.getValue(index, typedValue);
            int type = typedValue.type;
            // plain color literal
            if (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return new ComplexColor(null, null, typedValue.data);
            }
            Resources resources = array.getResources();
            int resourceId = array.getResourceId(index, 0);
            ComplexColor complexColor;
            try {
                complexColor = ComplexColor.inflate(resources, resourceId, theme);
            } catch (Exception e) {
                Log.e("ComplexColorCompat", "Failed to inflate ComplexColor.", e);
                complexColor = null;
            }
            if (complexColor != null) {
                return complexColor;
            }
        }
        return new ComplexColor(null, null, 0);
    }

    /**
     * Throws a NullPointerException carrying message when value is null, and does nothing
     * otherwise.
     */
    public static void checkNotNull0(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Reads attributes by fixed index into Styleables.recyclerView, so indices 0, 9, 10 and 11
     * must match that array's order. Defaults are orientation 1, spanCount 1, and false for both
     * flags. The TypedArray is recycled before returning, so it must not be read afterward.
     */
    public static LayoutProperties layoutProperties(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        LayoutProperties properties = new LayoutProperties();
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleables.recyclerView, defStyleAttr, defStyleRes);
        properties.orientation = obtainStyledAttributes.getInt(0, 1);
        properties.reverseLayout = obtainStyledAttributes.getBoolean(9, false);
        properties.spanCount = obtainStyledAttributes.getInt(10, 1);
        properties.stackFromEnd = obtainStyledAttributes.getBoolean(11, false);
        obtainStyledAttributes.recycle();
        return properties;
    }

    /**
     * Builds the same 13 slots as systemPalette from one hue, with fixed levels for each slot.
     * Dark and light mirror each other: the first slot uses level 6 in dark and 98 in light, and
     * the last uses 2 against 100. The eleventh slot shifts the hue by 60 and wraps it, so hue 330
     * becomes 30.
     */
    public static ColorPalette buildPalette(double hue, boolean dark) {
        SunCurve neutral = new SunCurve(hue, 0);
        SunCurve neutralVariant = new SunCurve(hue, 1);
        if (dark) {
            return new ColorPalette(neutral.invoke(6.0d), neutral.invoke(12.0d), neutral.invoke(90.0d), neutralVariant.invoke(80.0d), neutralVariant.invoke(60.0d), neutralVariant.invoke(30.0d), ColorTone.of(hue, 36.0d, 80.0d).argb, ColorTone.of(hue, 36.0d, 30.0d).argb, ColorTone.of(hue, 16.0d, 30.0d).argb, ColorTone.of(hue, 16.0d, 90.0d).argb, ColorTone.of((hue + 60.0d) % 360.0d, 24.0d, 80.0d).argb, neutral.invoke(98.0d), neutral.invoke(2.0d));
        }
        return new ColorPalette(neutral.invoke(98.0d), neutral.invoke(94.0d), neutral.invoke(10.0d), neutralVariant.invoke(30.0d), neutralVariant.invoke(50.0d), neutralVariant.invoke(80.0d), ColorTone.of(hue, 36.0d, 40.0d).argb, ColorTone.of(hue, 36.0d, 90.0d).argb, ColorTone.of(hue, 16.0d, 90.0d).argb, ColorTone.of(hue, 16.0d, 10.0d).argb, ColorTone.of((hue + 60.0d) % 360.0d, 24.0d, 40.0d).argb, neutral.invoke(4.0d), neutral.invoke(100.0d));
    }

    /**
     * Clamps value into minimum..maximum inclusive. coerceIn(1200, 32, 1024) is 1024 and
     * coerceIn(10, 32, 1024) is 32. An empty range, where minimum is above maximum, throws even
     * when value would fit.
     */
    public static int coerceIn(int value, int minimum, int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum + " is less than minimum " + minimum + '.');
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    /**
     * Only attributes in the Android resource namespace count. The same name in another namespace,
     * or unprefixed, is not found.
     */
    public static boolean hasAttribute(XmlPullParser parser, String name) {
        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", name) != null;
    }

    /**
     * Maps a single-bit flag 1 << k to k, for k from 0 to 9, so 64 gives 6. Any other value, such
     * as 0, 3 or 1024, goes to Preconditions.failWithValue, and 0 is returned if that call
     * returns.
     */
    public static int typeIndex(int type) {
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 4:
                return 2;
            case 8:
                return 3;
            case 16:
                return 4;
            case 32:
                return 5;
            case 64:
                return 6;
            case 128:
                return 7;
            case 256:
                return 8;
            case 512:
                return 9;
            default:
                Preconditions.failWithValue("type needs to be >= FIRST and <= LAST, type=", type);
                return 0;
        }
    }

    /**
     * Returns PolarNight when the sun never reaches the zenith angle on the date, PolarDay when it
     * never leaves it, and otherwise a SunRange of sunrise and sunset as fractions of a day.
     * Longitude is positive east. Times are computed in UTC and then shifted by offsetMinutes.
     * Sunset can come out below sunrise when the range crosses midnight, which contains handles.
     */
    public static SundialUtils computeSunTimes(double latitude, double longitude, LocalDate date, double zenith, int offsetMinutes) {
        int year = date.getYear();
        int monthValue = date.getMonthValue();
        // January and February count as months 13 and 14 of the previous year in this day-number
        // formula.
        if (monthValue <= 2) {
            year--;
            monthValue += 12;
        }
        int century = year / 100;
        // The Gregorian correction is 2 - century + century / 4. For century 20 that gives 2 - 20
        // + 5 = -13.
        int leapCorrection = century / 4 + (2 - century);
        year += 4716;
        monthValue++;
        // Julian centuries since J2000.0
        double t = (date.getDayOfMonth() + ((int) (year * 365.25) + (int) (monthValue * 30.6001)) + leapCorrection - 1524.5 + 0.5
                - 2451545.0) / 36525.0;
        // Java's % keeps the sign of the dividend, so the check below shifts a negative result
        // into 0..360. The mean anomaly is left unwrapped because only its sines are used.
        double meanLongitude = ((0.0003032 * t + 36000.76983) * t + 280.46646) % 360.0;
        if (meanLongitude != 0.0 && Math.signum(meanLongitude) != Math.signum(360.0)) {
            meanLongitude += 360.0;
        }
        double meanAnomaly = (35999.05029 - 0.0001537 * t) * t + 357.52911;
        double eccentricity = 0.016708634 - (1.267e-07 * t + 4.2037e-05) * t;
        double center = (1.914602 - (1.4e-05 * t + 0.004817) * t) * Math.sin(Math.toRadians(meanAnomaly));
        double center2 = (0.019993 - 0.000101 * t) * Math.sin(Math.toRadians(2.0 * meanAnomaly)) + center;
        double solarLongitude = Math.sin(Math.toRadians(3.0 * meanAnomaly)) * 0.000289 + center2 + meanLongitude - 0.00569;
        double omega = 125.04 - 1934.136 * t;
        double apparentLongitude = solarLongitude - Math.sin(Math.toRadians(omega)) * 0.00478;
        double obliquity = Math.cos(Math.toRadians(omega)) * 0.00256
                + (((21.448 - ((0.00059 - 0.001813 * t) * t + 46.815) * t) / 60.0 + 26.0) / 60.0 + 23.0);
        double sinObliquity = Math.sin(Math.toRadians(obliquity));
        double declination = Math.toDegrees(Math.asin(Math.sin(Math.toRadians(apparentLongitude)) * sinObliquity));
        double tanHalfObliquity = Math.tan(Math.toRadians(obliquity / 2.0));
        double y = tanHalfObliquity * tanHalfObliquity;
        double term1 = Math.sin(Math.toRadians(meanLongitude) * 2.0) * y - Math.sin(Math.toRadians(meanAnomaly)) * (2.0 * eccentricity);
        double term2 = Math.sin(Math.toRadians(meanAnomaly)) * (4.0 * eccentricity * y);
        // equation of time in minutes
        double equationOfTime = Math.toDegrees(Math.cos(Math.toRadians(meanLongitude) * 2.0) * term2 + term1
                - Math.sin(Math.toRadians(meanLongitude) * 4.0) * (0.5 * y * y)
                - Math.sin(Math.toRadians(meanAnomaly) * 2.0) * (1.25 * eccentricity * eccentricity)) * 4.0;
        double cosZenith = Math.cos(Math.toRadians(zenith));
        double cosLatitude = Math.cos(Math.toRadians(latitude));
        // zenith is the angle from vertical, in degrees, that the sun's centre must reach to count
        // as rising or setting.
        double ratio = cosZenith / (Math.cos(Math.toRadians(declination)) * cosLatitude);
        double tanLatitude = Math.tan(Math.toRadians(latitude));
        double cosHourAngle = ratio - Math.tan(Math.toRadians(declination)) * tanLatitude;
        // A cosine above 1 means the sun stays beyond the zenith angle all day; one below -1 means
        // it never gets there.
        if (cosHourAngle > 1.0) {
            return PolarNight.INSTANCE;
        }
        if (cosHourAngle < -1.0) {
            return PolarDay.INSTANCE;
        }
        double hourAngle = Math.toDegrees(Math.acos(cosHourAngle));
        // Solar noon in minutes after UTC midnight. At longitude 15 with no equation of time it is
        // 720 - 60 = 660, or 11:00 UTC.
        double solarNoon = 720.0 - 4.0 * longitude - equationOfTime;
        double halfDay = 4.0 * hourAngle;
        // With an hour angle of 90 degrees, halfDay is 360 minutes. Noon at 660 and offsetMinutes
        // 60 then give sunrise 0.25 and sunset 0.75.
        float sunrise = toDayFraction(solarNoon - halfDay + offsetMinutes);
        float sunset = toDayFraction(solarNoon + halfDay + offsetMinutes);
        return new SunRange(sunrise, sunset);
    }

    /**
     * Sets the baseline-to-baseline distance to lineHeight pixels by adding lineHeight minus the
     * font's default line spacing as extra. A target of 40 with a default of 33 adds 7. Negative values throw.
     */
    public static void setLineSpacingPx(TextView textView, int lineHeight) {
        if (lineHeight < 0) {
            throw new IllegalArgumentException();
        }
        TextPaint paint = textView.getPaint();
        int fontMetricsInt = paint.getFontMetricsInt(null);
        // When the target already equals the default, setLineSpacing is not called, so any extra
        // spacing set earlier stays.
        if (lineHeight != fontMetricsInt) {
            textView.setLineSpacing(lineHeight - fontMetricsInt, 1.0f);
        }
    }

    /**
     * Trace.beginSection rejects names longer than 127 characters, so longer labels are cut to
     * fit. Each call must still be matched by Trace.endSection on the same thread.
     */
    public static void beginTrace(String label) {
        if (label.length() > 127) {
            label = label.substring(0, 127);
        }
        Trace.beginSection(label);
    }

    /**
     * Wraps minutes into 0..1440 and returns them as a fraction of a day. -90 wraps to 1350,
     * giving 0.9375, and 1500 wraps to 60, giving about 0.0417.
     */
    public static float toDayFraction(double minutes) {
        double wrapped;
        double remainder = minutes % 1440.0d;
        if (remainder != 0.0d && Math.signum(remainder) != Math.signum(1440.0d)) {
            wrapped = remainder + 1440.0d;
        } else {
            wrapped = remainder;
        }
        return (float) (wrapped / 1440.0d);
    }

    /**
     * PolarDay contains every fraction and PolarNight none. A SunRange is inclusive at both ends.
     * A range with start after end crosses midnight: start 0.9 and end 0.2 contain 0.95 and 0.1
     * but not 0.5. Any other subclass throws UnreachableStateException.
     */
    public boolean contains(float v) {
        if (this.equals(PolarDay.INSTANCE))
            return true;
        if (this.equals(PolarNight.INSTANCE))
            return false;
        if (this instanceof SunRange) {
            SunRange range = (SunRange) this;
            if (range.start <= range.end) {
                return v <= range.end && range.start <= v;
            } else {
                return v >= range.start || v <= range.end;
            }
        } else {
            throw new UnreachableStateException();
        }
    }

    /**
     * Today's dial for the saved place, without text, size x size pixels.
     */
    public static Bitmap renderDialIcon(Context context, int size, boolean twentyFourHour, boolean black) {
        // Progress is computed the same way as in updateWidgets. Sun times and palette are read
        // again on each call, and no WidgetFrame or text style is involved.
        float progress = LocalTime.now(ZoneId.systemDefault()).toSecondOfDay() / 86400.0F;
        return DialRenderer.render(size, size, progress, SettingsStore.computeSunTimes(context),
                WidgetSettings.palette(context), new DialStyle(twentyFourHour, black), null);
    }

    /**
     * Both Callbacks methods are empty, so instances do nothing on start or stop.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
