/*
 * Album folder list: each row shows the folder name, its image count in parentheses, its first
 * image loaded through ImageLoader, and a check mark when the folder is checked. Tapping a row
 * makes it the only checked folder, refreshes the list and passes the shown name and the folder to
 * the listener. bindFolder replaces the list and refreshes at once.
 */
package com.zaldavan.sdk.cservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.sdk.R;
import com.zaldavan.sdk.cservice.data.ImageFloder;
import com.zaldavan.sdk.cservice.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹列表适配器
 */
public class PictureAlbumDirectoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageFloder> folders = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PictureAlbumDirectoryAdapter(Context context) {
        this.mContext = context;
    }

    public void bindFolder(List<ImageFloder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.css_adapter_album_folder, parent, false);
            holder = new ViewHolder();
            holder.firstImage = convertView.findViewById(R.id.css_scr_folder_image);
            holder.name = convertView.findViewById(R.id.css_scr_folder_name);
            holder.count = convertView.findViewById(R.id.css_scr_folder_count);
            holder.checked = convertView.findViewById(R.id.css_scr_folder_checked);
            // The check image is the same for every row, so it is set once at inflation and
            // binding only toggles its visibility.
            holder.checked.setImageResource(R.drawable.css_ic_pic_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ImageFloder folder = folders.get(position);
        final String name = getFolderName(folder);
        holder.name.setText(name);
        // A folder of five images displays as "(5)".
        holder.count.setText("(" + folder.images.size() + ")");
        // INVISIBLE keeps the mark's space, so names line up whether a row is checked or not.
        holder.checked.setVisibility(folder.isChecked() ? View.VISIBLE : View.INVISIBLE);
        ImageLoader.getInstance().load(folder.getFirstImagePath(), holder.firstImage);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ImageFloder f : folders) {
                    // Folders are compared by reference, so only the tapped folder ends up checked
                    // even if two folders share a directory.
                    f.setChecked(f == folder);
                }
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(name, folder);
                }
            }
        });
        return convertView;
    }

    // 文件夹名：路径的最后一段（“全部图片”没有路径，原样显示）
    private String getFolderName(ImageFloder folder) {
        String dir = folder.getDir();
        // lastIndexOf gives -1 when there is no slash, and substring(0) then returns the whole
        // string; a directory of a/b/Camera yields Camera.
        return dir.substring(dir.lastIndexOf('/') + 1);
    }

    public class ViewHolder {
        ImageView firstImage;
        TextView name;
        TextView count;
        ImageView checked;
    }

    public interface OnItemClickListener {
        void onItemClick(String folderName, ImageFloder imageFloder);
    }
}
