/*
 * A zoomable, draggable map view: an ImageView drawn with a MATRIX scale type holds the map
 * drawable, and balloon markers (a bubble bitmap with a title) sit above it as child layouts
 * positioned by translation. Callers set the server map size, the map resource, the balloon
 * bitmaps and the click listener first, then add points; addBalloon converts server pixel
 * coordinates into drawable pixels. Each touch move rebuilds mMatrix from the mOldMatrix snapshot
 * taken at gesture start and clamps the scale, then adjustTranslate pins or centers the map inside
 * the view and moves every balloon to match. A one-time pre-draw listener applies the initial
 * scale once the view has its size.
 */
package com.lannevan.proj.baiwankuiyuan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevan.lib.ar.PoiData;
import com.lannevan.lib.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 支持放大缩小及标点
 * 需要 V11 及以上的 Android SDK 支持
 */
public class MapView extends FrameLayout {
    private final String TAG="MapView";

    //触摸模式,0为无触摸，1为拖动，2为缩放
    private static final int MODE_NONE=0;
    private static final int MODE_DRAG=1;
    private static final int MODE_ZOOM=2;

    //地图除后端数据的信息
    private int mMapResId;      //地图资源信息
    /**
     * One bubble bitmap per title length: _3 for titles up to three characters, _4 for four, _5
     * for five or more; all share one anchor offset.
     */
    private Bitmap mBalloonBitmap_3,mBalloonBitmap_4,mBalloonBitmap_5;  //气泡
    private int mBalloonResId_3,mBalloonResId_4,mBalloonResId_5;  //气泡
    /**
     * Shift applied to every balloon so the bubble's bottom-center, not its top-left, sits on the
     * map point; taken from the size of the _3 bitmap.
     */
    private int mBalloonOffsetX,mBalloonOffsetY;
    private ImageView ivMap;

    //地图相关尺寸
    private int mServerMapWidth,mServerMapHeight;       //由后台获取的原图尺寸(px)
    /**
     * Intrinsic size of the loaded drawable; addBalloon scales server coordinates by the ratio of
     * this size to the server size.
     */
    private float mMapSourceWidth,mMapSourceHeight;     //此地图尺寸(px)
    /**
     * Set on the first pre-draw from this view's size; adjustTranslate clamps the map against it.
     */
    private int mBoundWidth,mBoundHeight;               //窗口大小

    //地图按钮绑定
    private View.OnClickListener mBalloonOnclickListener;
    /**
     * Each entry keeps its point in drawable pixels; adjustTranslate repositions all of them
     * whenever the matrix changes.
     */
    private ArrayList<Balloon> mBalloonList;

    //缩放与移动 -----
    private int mMode=MODE_NONE;
    private float mStartDictance;                   //两指触摸时初始间距
    private PointF mDownPoint=new PointF();         //单指触摸时初始位置
    private PointF mMidPoint=new PointF();          //两指触摸时中点
    private Matrix mMatrix=new Matrix();            //图像转换矩阵
    /**
     * Snapshot of the image matrix at gesture start; moves are applied to it as absolute offsets,
     * so error does not build up over a gesture.
     */
    private Matrix mOldMatrix=new Matrix();         //操作时原始矩阵
    private float mMapCurrentWidth,mMapCurrentHeight; //地图当前图像大小

    /**
     * Applied once, relative to the identity matrix, on the first pre-draw; because mMinScale
     * starts at the same value, by default the map cannot shrink below its initial size.
     */
    private final float mInitScale=0.6f;            //初始缩放倍率
    private float mMaxScale=1.5f,mMinScale=0.6f;    //最大放大与缩小倍率

    //-------------

    private Context mContext;

    /**
     * All constructors end in init, which only registers the pre-draw hook; setMapResId must run
     * before the first draw because that hook reads ivMap.
     */
    public MapView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        init();
    }

    private void init(){
        mBalloonList=new ArrayList<Balloon>();
        //添加预绘测监听
        ViewTreeObserver vto=getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Indices 0 and 4 of the 3x3 matrix values are the x and y scale factors.
                float[] matrixArray=new float[9];
                ivMap.getImageMatrix().getValues(matrixArray);
                //保存地图当前尺寸
                mMapCurrentWidth=mMapSourceWidth*matrixArray[0];
                mMapCurrentHeight=mMapSourceHeight*matrixArray[4];
                mBoundWidth=getWidth();
                mBoundHeight=getHeight();
                //调置初始图片位置
                int offsetX=(int)(mMapSourceWidth>mBoundWidth?(mBoundWidth-mMapSourceWidth)/2:0);  //初始偏移量
                int offsetY=(int)(mMapSourceHeight>mBoundHeight?(mBoundHeight-mMapSourceHeight)/2:0);
                doTranslate(offsetX,offsetY);
                //调整缩放比例
                doScale(mInitScale,mBoundWidth/2,mBoundHeight/2);
                //取消监听
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * 设置后台返回的地图宽度(px)
     */
    public void setServerMapWidth(int pixcelWidth){
        mServerMapWidth=pixcelWidth;
    }
    /**
     * 设置后台返回的地图高度(px)
     */
    public void setServerMapHeight(int pixcelHeight){
        mServerMapHeight =pixcelHeight;
    }
    /**
     * 设置地图资源
     */
    public void setMapResId(int resId){
        // The ImageView is created on the first call only; later calls swap the drawable and
        // update the source size but keep the current matrix.
        mMapResId = resId;
        if (ivMap==null){
            ivMap=new ImageView(mContext);
            ivMap.setScaleType(ImageView.ScaleType.MATRIX);
            addView(ivMap);
        }
        ivMap.setImageResource(mMapResId);
        mMapSourceWidth=ivMap.getDrawable().getIntrinsicWidth();
        mMapSourceHeight=ivMap.getDrawable().getIntrinsicHeight();
    }

    /**
     * 设置标注图片
     */
    public void setBalloonResId(int resId_3,int resId_4,int resId_5){
        mBalloonResId_3 = resId_3;
        mBalloonResId_4 = resId_4;
        mBalloonResId_5 = resId_5;
        // One Options object is reused for all three decodes, so the anchor offset must be read
        // right after the first decode, before the later decodes overwrite outWidth and outHeight.
        BitmapFactory.Options options=new BitmapFactory.Options();
        mBalloonBitmap_3 =BitmapFactory.decodeResource(getResources(), mBalloonResId_3,options);
        // Example: a 40 x 60 bubble gives offsets -20 and -60, putting its bottom-center on the
        // point.
        mBalloonOffsetX =options.outWidth/-2;
        mBalloonOffsetY =options.outHeight*-1;
        mBalloonBitmap_4 = BitmapFactory.decodeResource(getResources(), mBalloonResId_4,options);
        mBalloonBitmap_5 = BitmapFactory.decodeResource(getResources(), mBalloonResId_5,options);
    }

    /**
     * Read when each balloon is created, so set it before addBalloon; balloons added earlier keep
     * the old listener.
     */
    public void setBalloonOnclickListener(View.OnClickListener balloonOnclickListener){
        mBalloonOnclickListener = balloonOnclickListener;
    }

    /**
     * 设置最大放大倍率
     */
    public void setMaxScale(float scale){
        mMaxScale=scale;
    }
    /**
     * 设置最小缩小倍率
     */
    public void setMinScale(float scale){
        mMinScale=scale;
    }

    /**
     * 添加标签
     */
    public void addBalloon(PoiData poiData){
        if (poiData==null){
            return;
        }
        if (mBalloonList==null){
            mBalloonList =new ArrayList<Balloon>();
        }
        // Without a server size the point cannot be mapped, so the balloon is dropped without
        // notice.
        if (mServerMapWidth ==0 || mServerMapHeight ==0 ){
            return;
        }
        // Maps server pixels into drawable pixels; example: server width 2000, drawable width
        // 1000, map_pos.x 500 gives x = 250, with the cast truncating any fraction.
        int x = (int)(poiData.mLocation.map_pos.x*mMapSourceWidth/ mServerMapWidth);
        int y = (int)(poiData.mLocation.map_pos.y*mMapSourceHeight/ mServerMapHeight);
        Balloon balloon=new Balloon(x,y,poiData.mName);
        // The article rides on the bubble view's tag so the shared click listener can tell which
        // balloon was tapped.
        balloon.ivBalloon.setTag(poiData.mArticle);
        balloon.ivBalloon.setOnClickListener(mBalloonOnclickListener);
        mBalloonList.add(balloon);
        // Added after ivMap, so it draws above the map; it stays at the origin until
        // adjustTranslate sets its translation, as refresh does.
        addView(balloon.flContainer);
    }


    /**
     * 刷新地图
     */
    public void refresh(){
        // Re-runs the clamp on mMatrix and repositions every balloon, for example after adding
        // balloons; it does not call setImageMatrix.
        adjustTranslate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
            case MotionEvent.ACTION_DOWN:
                mMode = MODE_DRAG;
                //保存原始矩阵
                mOldMatrix.set(ivMap.getImageMatrix());
                //保存触摸点
                mDownPoint.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a zoom; a third finger keeps the current gesture
                // and its baseline.
                if (event.getPointerCount()==2) {
                    mMode = MODE_ZOOM;
                    //保存原始矩阵
                    mOldMatrix.set(ivMap.getImageMatrix());
                    //保存初始间距
                    mStartDictance=getDistance(event);
                    //保存中点
                    setMidPoint(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode==MODE_DRAG){
                    // The offset is the total since ACTION_DOWN and is applied to the saved
                    // matrix, not added to the last frame.
                    float offsetX=event.getX()-mDownPoint.x;
                    float offsetY=event.getY()-mDownPoint.y;
                    doTranslate(offsetX,offsetY);
                }else if (mMode==MODE_ZOOM){
                    float endDistance=getDistance(event);
                    // Example: fingers start 200 px apart and move to 300 px, giving scale 1.5
                    // relative to the matrix saved at POINTER_DOWN.
                    float scale=endDistance/mStartDictance;
                    doScale(scale,mMidPoint.x,mMidPoint.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting either finger of a pinch ends the gesture; the remaining finger does not
            // resume dragging until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mMode=MODE_NONE;
                break;
            default:
                mMode=MODE_NONE;
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what makes the following MOVE events
        // arrive here.
        return true;
    }

    /**
     * 平移地图
     */
    private void doTranslate(float offsetX,float offsetY){
        mMatrix.set(mOldMatrix);
        mMatrix.postTranslate(offsetX,offsetY);
        // Clamping happens before the matrix reaches ivMap, so an over-dragged map never shows
        // past its edges.
        adjustTranslate();
        ivMap.setImageMatrix(mMatrix);
    }

    /**
     * 缩放地图
     * @param ptX 缩放中心的x坐标
     * @param ptY 缩放中心的y坐标
     */
    private void doScale(float scale,float ptX,float ptY){
        mMatrix.set(mOldMatrix);
        float[] matrixArray=new float[9];
        mMatrix.getValues(matrixArray);
        // Only the x scale is read; x and y stay equal because every postScale here is uniform.
        float realScale=matrixArray[0]*scale;
        // Example with max 1.5: current 1.2 and pinch 1.5 give 1.8, so scale becomes 1.5/1.2 =
        // 1.25; with min 0.6, current 0.8 and pinch 0.5 give 0.4, so scale becomes 0.75.
        if (realScale >= mMaxScale){
            scale=mMaxScale/matrixArray[0];
        }else if (realScale < mMinScale){
            scale=mMinScale/matrixArray[0];
        }
        mMatrix.postScale(scale,scale,ptX,ptY);
        adjustTranslate();
        ivMap.setImageMatrix(mMatrix);
    }

    /**
     * 计算两点间距离
     */
    private float getDistance(MotionEvent event){
        // Uses pointer indices 0 and 1, so the event must carry at least two pointers.
        float xPix=event.getX(0)-event.getX(1);
        float yPix=event.getY(0)-event.getY(1);
        return (float)Math.sqrt(xPix*xPix+yPix*yPix);
    }

    /**
     * 建立中点指针
     */
    private void setMidPoint(MotionEvent event){
        float xPix=(event.getX(0)+event.getX(1))/2;
        float yPix=(event.getY(0)+event.getY(1))/2;
        mMidPoint.set(xPix, yPix);
    }

    /**
     * 调整地图位置，并将气泡移动至指定位置
     */
    private void adjustTranslate(){
        float[] matrixValues=new float[9];
        // Values are read before the correcting translation, so the balloon math below adds
        // offsetX and offsetY itself.
        mMatrix.getValues(matrixValues);
        //计算当前大小，先保存当前地图大小
        mMapCurrentWidth=mMapSourceWidth*matrixValues[0];
        mMapCurrentHeight=mMapSourceHeight*matrixValues[4];
        //地图边界
        float mapLeft=matrixValues[2];
        float mapTop=matrixValues[5];
        float mapRight=mapLeft+mMapCurrentWidth;
        float mapBottom=mapTop+mMapCurrentHeight;

        //调整地图位置
        float offsetX=0;
        float offsetY=0;
        // A map larger than the view may show no gap at either edge: a positive left is pulled
        // back to 0, and a right edge inside the view is pushed out to the view width.
        if (mMapCurrentWidth>mBoundWidth){
            if (mapLeft>0){
                offsetX=0-mapLeft;
            }else {
                if (mapRight<mBoundWidth){
                    offsetX=mBoundWidth-mapRight;
                }
            }
        }else {
            // A map that fits is centered instead; example: a 600 px view and a 400 px map give
            // targetLeft 100.
            float targetLeft=(mBoundWidth-mMapCurrentWidth)/2;
            offsetX=targetLeft-mapLeft;
        }
        if (mMapCurrentHeight>mBoundHeight){
            if (mapTop>0){
                offsetY=0-mapTop;
            }else {
                if (mapBottom<mBoundHeight){
                    offsetY=mBoundHeight-mapBottom;
                }
            }
        }else {
            float targetTop=(mBoundHeight-mMapCurrentHeight)/2;
            offsetY=targetTop-mapTop;
        }
        mMatrix.postTranslate(offsetX, offsetY);

        //调整气球位置
        float balloonX,balloonY;
        for (Balloon balloon :mBalloonList){
            // Screen position is the drawable point times the scale, plus the corrected map
            // origin, plus the anchor; example: point 250, scale 0.6, mapLeft -50, offsetX 0,
            // anchor -20 gives 80.
            balloonX=balloon.point.x*matrixValues[0]+mapLeft+offsetX+ mBalloonOffsetX;
            balloonY=balloon.point.y*matrixValues[4]+mapTop+offsetY+ mBalloonOffsetY;
            balloon.flContainer.setTranslationX(balloonX);
            balloon.flContainer.setTranslationY(balloonY);
        }
    }

    /**
     * 气泡对象
     */
    private class Balloon{
        Point point;
        FrameLayout flContainer;        //包含气泡与标题
        ImageView ivBalloon;
        TextView tvTitle;

        public Balloon(int x, int y, String title){
            point=new Point(x,y);
            FrameLayout.LayoutParams defaultLP=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams childLP=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            flContainer =new FrameLayout(mContext);
            flContainer.setLayoutParams(defaultLP);

            ivBalloon =new ImageView(mContext);
            // The title must be non-null; its length picks the bubble size, so four characters
            // selects _4.
            int titleLength = title.length();
            if(titleLength <= 3){
                ivBalloon.setImageBitmap(mBalloonBitmap_3);
            }else if(titleLength >= 5){
                ivBalloon.setImageBitmap(mBalloonBitmap_5);
            }else {
                ivBalloon.setImageBitmap(mBalloonBitmap_4);
            }
            ivBalloon.setLayoutParams(defaultLP);

            tvTitle=new TextView(mContext);
            tvTitle.setText(title);
            tvTitle.setTextColor(Color.WHITE);        //显示白色文字
            tvTitle.setTextSize(12);
            // The title is centered horizontally 2 dp below the container's top, drawn over the
            // bubble added before it.
            childLP.gravity=Gravity.CENTER_HORIZONTAL;
            childLP.topMargin=DensityUtils.dip2px(mContext,2);
            tvTitle.setLayoutParams(childLP);
            flContainer.addView(ivBalloon);
            flContainer.addView(tvTitle);
        }
    }
}
