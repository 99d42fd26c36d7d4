/*
 * Abstract clickable tile showing an icon above a title. Each subclass supplies a fallback icon, a
 * fallback title and its platform share call. The constructor takes the icon and title from XML
 * attributes first and falls back to the subclass defaults. It then installs a click listener that
 * shares the last model passed to setShareModel and does nothing until one is set.
 */
package com.quavivik.share.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.share.R;
import com.quavivik.share.model.ShareModel;

public abstract class ShareItemView extends LinearLayout {
    public ShareModel shareModel;

    public TextView titleView;
    public ImageView iconView;

    public ShareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareItemView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attaching the inflated children directly to this view is what lets the findViewById
        // lookups below succeed.
        LayoutInflater.from(context).inflate(R.layout.share_item_view, this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        iconView = (ImageView) findViewById(R.id.item_icon);
        titleView = (TextView) findViewById(R.id.item_title);

        String titleText = null;
        int titleRes = 0;
        int iconRes = 0;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShareItemView);
        int N = a.getIndexCount();
        // The loop visits only the attributes actually set in XML. A title given as a resource
        // leaves titleRes nonzero, while a literal string gives 0 and is read with getString
        // instead.
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.ShareItemView_share_item_icon) {
                iconRes = a.getResourceId(attr, 0);
            } else if (attr == R.styleable.ShareItemView_share_item_title) {
                titleRes = a.getResourceId(attr, 0);
                if (titleRes == 0) {
                    titleText = a.getString(attr);
                }
            }
        }
        // Hands the TypedArray back to the framework, so it must not be read after this point.
        a.recycle();

        if (iconRes > 0) {
            iconView.setImageResource(iconRes);
        } else {
            // The defaults run inside the superclass constructor, before any subclass field
            // initializers, so overrides must not depend on subclass fields.
            setDefaultIcon(iconView);
        }

        if (titleRes > 0) {
            titleView.setText(titleRes);
        } else if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        } else {
            setDefaultTitle(titleView);
        }

        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (shareModel != null) {
                    // Requires the view to be built with an Activity context, because any other
                    // Context fails this cast on click.
                    share((Activity) context, shareModel);
                }
            }
        });
    }

    public abstract void setDefaultTitle(TextView titleView);

    public abstract void setDefaultIcon(ImageView iconView);

    public abstract void share(Activity activity, ShareModel model);

    public ShareItemView setShareModel(ShareModel model) {
        shareModel = model;
        return this;
    }
}
