/*
 * Binds the static DrawerFragment.apps list to the drawer's rows and handles taps on them. getView
 * recycles rows through a DrawerViewHolder, shrinks each icon once to fit a 60dp square and caches
 * it on the AppInfo, and tags each button with its position. onCustomClick reads that tag back and
 * either launches the app or, in edit mode, opens the app's details through the fragment.
 */
package com.prisania.rakuraku.home;

import android.content.Context;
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

class DrawerAdapter extends ArrayAdapter implements CustomClickListener{


    final DrawerFragment owner;


    public DrawerAdapter(DrawerFragment owner, Context context, ArrayList apps) {
        super(context, 0, apps);
        this.owner = owner;
    }

    private Rect tmpBounds = new Rect();


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final DrawerViewHolder holder;

        // Reads the static list directly, while onCustomClick uses getItem instead, so both lists
        // must hold the same apps in the same order.
        AppInfo app = (AppInfo) DrawerFragment.apps.get(position);

        if (convertView == null) {
            convertView = owner.getActivity().getLayoutInflater().inflate(R.layout.drawer_appli_list_row, parent, false);

            holder = new DrawerViewHolder(this);

            holder.button = (CustomImageButton) convertView.findViewById(R.id.cButton);
            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);

            convertView.setTag(holder);
        } else {
            holder = (DrawerViewHolder) convertView.getTag();
        }

        Drawable icon = app.icon;

        // Uses the same one-time scaling as AppGridAdapter, but with a 60dp bound. With density 3
        // the bound is 180x180, and a 96x192 icon (ratio 0.5) becomes 90 wide by 180 high. Icons
        // within the bound stay unscaled and are checked again at each bind.
        if (!app.iconSized) {
            final int iconWidth = (int) (60 * owner.density);
            final int iconHeight = (int) (60 * owner.density);
            int width = iconWidth;
            int height = iconHeight;

            final int intrinsicWidth= icon.getIntrinsicWidth();
            final int intrinsicHeight= icon.getIntrinsicHeight();

            if (icon instanceof PaintDrawable) {
                PaintDrawable painter = (PaintDrawable) icon;
                painter.setIntrinsicWidth(width);
                painter.setIntrinsicHeight(height);
            }


            if (width > 0 && height > 0 && (width < intrinsicWidth || height < intrinsicHeight)) {
                final float ratio = (float) intrinsicWidth / intrinsicHeight;

                // Keep the aspect ratio of the original icon
                if (intrinsicWidth > intrinsicHeight) {
                    height = (int) (width / ratio);
                } else if (intrinsicHeight > intrinsicWidth) {
                    width = (int) (ratio * height);
                }

                // Opaque icons use RGB_565, and all others keep an alpha channel with ARGB_8888.
                final Bitmap.Config c = icon.getOpacity() != PixelFormat.OPAQUE ? 
Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                final Bitmap thumb = Bitmap.createBitmap(width, height, c);
                final Canvas canvas = new Canvas(thumb);

                canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, 0));
                // Copy the old bounds to restore them later
                tmpBounds.set(icon.getBounds());
                icon.setBounds(0, 0, width, height);
                icon.draw(canvas);
                // Restoring the bounds leaves the source drawable as it was before drawing.
                icon.setBounds(tmpBounds);

                icon = new BitmapDrawable(owner.getResources(), thumb);
                app.icon = icon;
                app.iconSized = true;
            }
        }

        holder.icon.setImageDrawable(icon);
        holder.label.setText(app.label);
        holder.button.setContentDescription(app.label);
        // The position is stored as a string so onCustomClick can parse it back.
        holder.button.setTag(String.valueOf(position));

        // Reattached on every bind, and one adapter instance serves every button.
        holder.button.setOnCustomClickListener(this);

        return convertView;
    }

    @Override
    public void onCustomClick(View view){
        final int position = Integer.valueOf((String)view.getTag());
        AppInfo item = (AppInfo) this.getItem(position);

        // The edit flag is a static on HomeAppliFragment, so this drawer and the slot grid switch
        // modes together.
        if (!HomeAppliFragment.isEdit) { //通常モード
            owner.startActivity(item.intent);
        } else { //設定モード
            owner.openAppDetails(item.packageName);
        }
    }
}
