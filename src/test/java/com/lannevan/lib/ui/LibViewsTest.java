/*
 * Checks the library's custom views under Robolectric with native graphics, so pixel and alpha
 * values can be read back. LoadingView switches between text with a spinner and text alone;
 * RoundCornerImageView and CircleImageView are checked by the alpha at chosen pixels and by
 * keeping a drawable's intrinsic size. ScaleImageView gets its fit scale and double-tap zoom
 * checked through its image matrix, and RefreshListView gets the order of setRefreshMode and
 * setList and its footer load-more flow.
 */
package com.lannevan.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevan.lib.ui.adapter.LazyListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A fully opaque blue bitmap, so any pixel with alpha 0 was cut away by the view.
     */
    private static Bitmap opaque(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void loadingViewShowsItsTextThenTextOnly() {
        LoadingView loading = new LoadingView(activity);
        loading.setText("加载中");
        TextView text = (TextView) loading.findViewById(R.id.tv);
        assertEquals("加载中", text.getText().toString());
        // setText leaves the spinner image visible.
        assertEquals(View.VISIBLE, loading.findViewById(R.id.iv_loading).getVisibility());

        loading.setOnlyText("暂无内容");
        assertEquals("暂无内容", text.getText().toString());
        assertEquals(View.GONE, loading.findViewById(R.id.iv_loading).getVisibility());
    }

    @Test
    public void roundCornerRadiusComesFromTheLayoutAttribute() {
        RoundCornerImageView view = new RoundCornerImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.coner_radius, "20px").build());
        view.setImageBitmap(opaque(60, 60));
        Bitmap bitmap = shown(view);
        // With radius 20 the corner arc is centred at (20,20); (4,4) is about 22.6 from it,
        // outside the arc, so transparent, while (10,10) at about 14.1 lies inside and stays
        // opaque.
        assertEquals(0, Color.alpha(bitmap.getPixel(4, 4)));
        assertEquals(255, Color.alpha(bitmap.getPixel(10, 10)));
        // A point on the top edge away from the corners is not clipped.
        assertEquals(255, Color.alpha(bitmap.getPixel(30, 0)));
    }

    @Test
    public void circleImageCropsToACircle() {
        CircleImageView view = new CircleImageView(activity);
        view.setImageBitmap(opaque(80, 40));
        Bitmap bitmap = shown(view);
        // An 80x40 bitmap is cropped to its shorter side, 40x40.
        assertEquals(40, bitmap.getWidth());
        assertEquals(40, bitmap.getHeight());
        // (2,2) and (37,37) lie about 25.5 and 24 from the centre (20,20), beyond the radius of
        // 20, so both are transparent.
        assertEquals(0, Color.alpha(bitmap.getPixel(2, 2)));
        assertEquals(0, Color.alpha(bitmap.getPixel(37, 37)));
        assertEquals(Color.BLUE, bitmap.getPixel(20, 20));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void circleAndRoundCornerImagesKeepTheScreensSize() {
        int size = activity.getResources().getDrawable(R.drawable.doc_active).getIntrinsicWidth();
        for (ImageView view : new ImageView[] {new CircleImageView(activity), new RoundCornerImageView(activity)}) {
            view.setImageDrawable(activity.getResources().getDrawable(R.drawable.doc_active));
            assertEquals(size, view.getDrawable().getIntrinsicWidth());
        }
    }

    @Test
    public void scaleImageWaitsForItsImageAndADoubleTapReturnsToTheFit() {
        // AsyncTasks run at once on the calling thread, so the view's background work ends before
        // the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ScaleImageView view = new ScaleImageView(activity);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(view, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(frame);
        // Drawn before its image arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // A 400x400 image in a 100x100 frame fits at 100/400 = 0.25.
        view.setImageBitmap(opaque(400, 400));
        shadowOf(Looper.getMainLooper()).idle();

        // It fits at 0.25: a double tap zooms in to 2.0, the next one back out to the fit.
        float[] values = new float[9];
        for (float scale : new float[] {2.0f, 0.25f}) {
            // Two ACTION_DOWN events at the same point and time are read as a double tap.
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
            shadowOf(Looper.getMainLooper()).idle();
            view.getImageMatrix().getValues(values);
            // MSCALE_X of the image matrix holds the current zoom.
            assertEquals(scale, values[Matrix.MSCALE_X], 0.001f);
        }
    }

    @Test
    public void refreshListWithTheModeSetTooLateScrollsAsAPlainList() {
        RefreshListView list = new RefreshListView(activity);
        // The adapter is set first, with setRefreshMode only afterwards.
        list.setList(new ArrayList<Object>(Arrays.asList("向日葵", "葵花籽")), (position, convertView, parent, item) -> {
            TextView row = new TextView(activity);
            row.setText((String) item);
            return row;
        });
        // After the adapter the mode is ignored.
        list.setRefreshMode(RefreshListView.MODE_FOOTER_REFRESH, callback -> {});
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // A 30-pixel downward drag is reported as handled, the way a plain list handles one.
        assertTrue(list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 40, 0)));
    }

    @Test
    public void refreshListInFooterModeAppendsWhatTheListenerHandsBack() {
        final ArrayList<RefreshListView.IRefreshCallback> asked = new ArrayList<RefreshListView.IRefreshCallback>();
        RefreshListView list = new RefreshListView(activity);
        // Here the mode comes before setList, which is the order where it takes effect; each call
        // for more is recorded.
        list.setRefreshMode(RefreshListView.MODE_FOOTER_REFRESH, callback -> asked.add(callback));
        LazyListAdapter.IGetViewHelper helper = (position, convertView, parent, item) -> {
            TextView row = new TextView(activity);
            row.setText((String) item);
            return row;
        };
        list.setList(new ArrayList<Object>(Arrays.asList("向日葵", "葵花籽")), helper);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("葵花籽", ((TextView) list.getChildAt(1)).getText().toString());

        // A fling that ends with the footer in view asks for more.
        list.onScroll(list, 0, list.getChildCount(), list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Only the fling that settles to idle asks the listener, once.
        assertEquals(1, asked.size());

        // The recorded callback hands back one more row.
        asked.get(0).finishRefresh(new ArrayList<Object>(Arrays.asList("种子")), false);
        shadowOf(Looper.getMainLooper()).idle();
        // Three rows now; getCount reports two more than the rows.
        assertEquals(5, list.getCount());
        // The new row comes after the two old ones, at child 2.
        assertEquals("种子", ((TextView) list.getChildAt(2)).getText().toString());
    }
}
