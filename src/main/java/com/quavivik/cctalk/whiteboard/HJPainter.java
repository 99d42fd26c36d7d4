package com.quavivik.cctalk.whiteboard;

import android.util.Log;

import com.quavivik.cctalk.whiteboard.model.Ratio;
import com.quavivik.cctalk.whiteboard.platform.WhiteboardPainter;

import app.whiteboard.canvas.BitmapPool;
import app.whiteboard.canvas.CanvasGraphicContext;
import app.graphics.shape.style.TextStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Java wrapper that joins a WhiteboardPainter to a graphic context.
 */
public class HJPainter {

    static {
        // A failed native load is only logged; later native calls will then fail.
        try {
            System.loadLibrary("ccwpainter");
        } catch (UnsatisfiedLinkError e) {
            Log.e("ARM64", "load ccwpainter failed !!! ");
            e.printStackTrace();
        }
    }

    /**
     * paint instance
     */
    public WhiteboardPainter mPainter;

    /**
     * draw instance
     */
    public AbstractGraphicContext mUIContext;

    private HJPainter() {}

    /**
     * build HJPainter instance
     * @param proxy hold by proxy of drawing
     */
    public HJPainter(GraphicContextProxy proxy) {
        mUIContext = new GraphicContextImpl();
        mUIContext.setProxy(proxy);
        mPainter = WhiteboardPainter.create(mUIContext, new Ratio(1.0f, 1.0f), new TaskRunnerImpl());
    }

    /**
     * get builder
     * @return Builder
     */
    public static Builder build() {
        return new Builder();
    }

    /**
     * add one data
     * @param id data index
     * @param element element data
     * @return id
     */
    public int addElement(int id, String element) {
        if (mPainter != null) {
            mPainter.setPageData(id, element);
        }
        return id;
    }

    /**
     * add one data
     * @param element element data
     * @return id
     */
    public int addElement(String element) {
        // A fresh id from IDUtil is made for each element.
        int id = IDUtil.newId();
        return addElement(id, element);
    }

    /**
     * append elements attributes
     * @param id data index
     * @param element key-value of element
     */
    public void addElements(int id, HashMap<String, String> element) {
        if (mPainter != null) {
            mPainter.setPageAttributes(id, element);
        }
    }

    /**
     * append elements
     * @param elements id-element map
     */
    public void addElements(HashMap<Integer, String> elements) {
        if (mPainter != null) {
            mPainter.setPageThumbnails(elements);
        }
    }

    /**
     * append elements
     * @param list list of element list
     */
    public void addElements(List<String> list) {
        HashMap<Integer, String> elements = new HashMap<>();
        for (String element : list) {
            elements.put(IDUtil.newId(), element);
        }
        addElements(elements);
    }

    /**
     * add list of element
     * @param elements id-elements
     */
    public void addElementsMaps(HashMap<Integer, HashMap<String, String>> elements) {
        if(null!=mPainter) {
            mPainter.setElements(elements);
        }
    }

    /**
     * clear all elements
     */
    public void clear() {
        if(null!=mPainter) {
            mPainter.redraw();
        }
    }

    /**
     * clear canvas
     */
    public void clearCanvas() {
        mUIContext.clear();
    }

    /**
     * call when painter is dead
     */
    public void destroy() {
        clear();
        Log.d("cc_wb", "HJPainter destroy :" + hashCode());
        if(null!=mUIContext) {
            mUIContext.destroy();
            mUIContext = null;
        }
        mPainter = null;
    }

    /**
     * apply the elements
     */
    public void refreshElements(){
        if(null!=mPainter) {
            mPainter.commitPaint();
        }
    }

    /**
     * remove one element
     * @param elementIndex index of element
     */
    public void removeElement(int elementIndex) {
        if(null!=mPainter) {
            mPainter.selectPage(elementIndex);
        }
    }

    /**
     * set proxy
     * @param proxy draw entity
     */
    public void setProxy(GraphicContextProxy proxy) {
        mUIContext.setProxy(proxy);
    }

    /**
     * resize drawing and ratio
     * @param w width of drawing
     * @param h height of drawing
     */
    public void setRange(int w, int h) {
        Log.d("cc_wb", "HJPainter setRange w:" + w + " h:" +h+ " hash" + hashCode());
        if (mUIContext != null) {
            mUIContext.setSize(w, h);
        }
        if (mPainter != null) {
            mPainter.setRatio(new Ratio(w * 1.f / PROPORTION_WIDTH, h * 1.f / PROPORTION_HEIGHT));
        }
    }

    private static final float PROPORTION_WIDTH  = 630.f;

    private static final float PROPORTION_HEIGHT = 495.f;

    /**
     * builder
     */
    public static class Builder {
        public GraphicContextProxy mProxy;
        public TextStyle mTypeface;
        public BitmapPool mPool;
        public AbstractGraphicContext mGraphicContext;

        /**
         * build the {@link HJPainter}
         */
        public HJPainter build() {
            Objects.requireNonNull(mProxy, "You must set Proxy!");
            HJPainter painter = new HJPainter();
            if (mGraphicContext == null) {
                if (mPool != null) {
                    mGraphicContext = new CanvasGraphicContext(mPool, mTypeface);
                } else {
                    mGraphicContext = new GraphicContextImpl(mTypeface);
                }
            }
            painter.mUIContext = mGraphicContext;
            painter.mUIContext.setProxy(mProxy);
            painter.mPainter = WhiteboardPainter.create(painter.mUIContext, new Ratio(1.0f, 1.0f), new TaskRunnerImpl());
            return painter;
        }

        /**
         * set BitmapPool
         * @param bitmapPool bitmap pool
         * @return Builder
         */
        public Builder setBitmapPool(BitmapPool bitmapPool) {
            mPool = bitmapPool;
            return this;
        }

        /**
         * set GraphicContext
         * @param graphicContext drawing entity
         * @return Builder
         */
        public Builder setGraphicContext(AbstractGraphicContext graphicContext) {
            mGraphicContext = graphicContext;
            return this;
        }

        /**
         * set proxy
         * @param proxy entity holder
         * @return Builder
         */
        public Builder setProxy(GraphicContextProxy proxy) {
            mProxy = proxy;
            return this;
        }

        /**
         * set text style
         * @param typeface text style
         * @return Builder
         */
        public Builder setTypeface(TextStyle typeface) {
            this.mTypeface = typeface;
            return this;
        }
    }
}
