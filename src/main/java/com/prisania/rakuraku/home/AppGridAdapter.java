/*
 * Binds the shared slot list to the grid of chosen apps and reacts to taps on them. getView
 * recycles rows through an AppGridViewHolder, shrinks each app icon once to fit a 70dp square and
 * caches the result on the AppInfo, and tags each button with its position. onCustomClick turns
 * that tag back into a slot and either launches the app or opens the picker, whose result
 * CustomAppsFragment handles.
 */
package com.prisania.rakuraku.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisania.rakuraku.CustomClickListener;
import com.prisania.rakuraku.CustomImageButton;
import com.prisania.rakuraku.R;

import java.util.ArrayList;

/**
 * Adapter over CustomAppsFragment.slots. Empty slots show placeholder text, and filled slots show the
 * app's icon and label.
 */
class AppGridAdapter extends ArrayAdapter implements CustomClickListener{


    /**
     * The fragment supplies the activity, density, row height and the startActivity calls, so the
     * adapter needs it attached while in use.
     */
    final CustomAppsFragment owner;


    public AppGridAdapter(CustomAppsFragment owner, Context context, ArrayList slots) {
        super(context, 0, slots);
        this.owner = owner;
    }

    /**
     * A single scratch Rect is reused to save and restore a drawable's bounds during scaling.
     * ListView calls getView on the UI thread.
     */
    private Rect tmpBounds = new Rect();
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final AppGridViewHolder holder;


        // Reads the static list rather than the adapter's own. CustomAppsFragment passes that same
        // list to the constructor, so both refer to one object.
        final AppSlot slot = (AppSlot)CustomAppsFragment.slots.get(position);
        final AppInfo app = slot.app;

        if (convertView == null) {
            convertView = owner.getActivity().getLayoutInflater().inflate(R.layout.grid_row_application, parent, false);
            // Row height is set only when a row is first inflated, and recycled rows keep it.
            convertView.getLayoutParams().height = (int)owner.rowHeight;

            holder = new AppGridViewHolder(this);

            holder.button = (CustomImageButton) convertView.findViewById(R.id.cButton);

            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);

            convertView.setTag(holder);
        } else {
            holder = (AppGridViewHolder) convertView.getTag();
        }


            // An empty class name marks an empty slot. reload() clears the name of any slot whose
            // app was not found, so a non-empty name here always comes with a non-null app.
            if (slot.className.equals("")) { //スロットの場合

            holder.label.setText(R.string.home_appli_space);
                holder.button.setContentDescription(owner.getActivity().getText(R.string.home_appli_space));
            // Clearing the image is needed because a recycled row may still show another app's
            // icon.
            holder.icon.setImageBitmap(null);
        } else { //アプリアイコンの場合
            Drawable icon = app.icon;

            // Scaling happens at most once per AppInfo, and later binds reuse the cached bitmap.
            if (!app.iconSized) {
                final int iconWidth = (int) (70 * owner.density);
                final int iconHeight = (int) (70 * owner.density);
                int width = iconWidth;
                int height = iconHeight;

        // The intrinsic size is read before a PaintDrawable has it overwritten just below, so the
        // comparison uses the icon's own size.
        final int intrinsicWidth= icon.getIntrinsicWidth();
        final int intrinsicHeight= icon.getIntrinsicHeight();

        if (icon instanceof PaintDrawable) {
                    PaintDrawable painter = (PaintDrawable) icon;
                    painter.setIntrinsicWidth(width);
                    painter.setIntrinsicHeight(height);
                }


                // Icons are only shrunk, never enlarged. With density 2 the bound is 140x140. A
                // 192x96 icon has ratio 2, so height becomes 140 / 2 = 70 and the bitmap is
                // 140x70. An icon at or under the bound is drawn as is and is checked again at the
                // next bind.
                if (width > 0 && height > 0 && (width < intrinsicWidth || height < intrinsicHeight)) {
                    final float ratio = (float) intrinsicWidth / intrinsicHeight;

                    // Keep the aspect ratio of the original icon
                    if (intrinsicWidth > intrinsicHeight) {
                        height = (int) (width / ratio);
                    } else if (intrinsicHeight > intrinsicWidth) {
                        width = (int) (ratio * height);
                    }

                    // Opaque icons use the 16-bit RGB_565 format because they need no alpha
                    // channel.
                    final Bitmap.Config c = icon.getOpacity() != PixelFormat.OPAQUE ? 
Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                    final Bitmap thumb = Bitmap.createBitmap(width, height, c);
                    final Canvas canvas = new Canvas(thumb);

                    canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, 0));
                    // Copy the old bounds to restore them later
                    tmpBounds.set(icon.getBounds());
                    icon.setBounds(0, 0, width, height);
                    icon.draw(canvas);
                    // The bounds are restored so the source drawable is left as it was found.
                    icon.setBounds(tmpBounds);

                    icon = new BitmapDrawable(owner.getResources(), thumb);
                    app.icon = icon;
                    app.iconSized = true;
                }
            }


        //アプリアイコン設定
            holder.icon.setImageDrawable(icon);
            holder.label.setText(app.label);
            holder.button.setContentDescription(app.label);
        }

        //positionを覚えさせておく
        holder.button.setTag(String.valueOf(position));

        // The position was stored just above as a string tag, and onCustomClick parses it back, so
        // both must keep the same form.
        holder.button.setOnCustomClickListener(this);

        return convertView;
    }


    @Override
    public void onCustomClick(View view) {
        // The tag set in getView is parsed back to the row position. getItem then reads the same
        // list that getView used.
        final int position = Integer.valueOf((String)view.getTag());

        final AppSlot slot = (AppSlot) getItem(position);

        // An empty slot always opens the picker. Request code 345 must match
        // CustomAppsFragment.onActivityResult.
        if (slot.className.equals("")) { // スロットが設定されていない場合

            Intent intent = new Intent(owner.getActivity(), AppliSelectActivity.class);
            intent.putExtra("position", position);
            owner.startActivityForResult(intent , 345);
            return;
        }

        final AppInfo app = slot.app;

        // In normal mode the app's stored intent is launched. In edit mode the tap opens the
        // picker for this position so the slot can be replaced.
        if(!HomeAppliFragment.isEdit){ //通常モード
            owner.startActivity(app.intent);
        }
        else { //設定モード

            Intent intent = new Intent(owner.getActivity(), AppliSelectActivity.class);
            intent.putExtra("position", position);
            owner.startActivityForResult(intent , 345);
        }
    }
}
