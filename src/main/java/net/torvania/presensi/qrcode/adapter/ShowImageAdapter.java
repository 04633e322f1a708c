/*
 * Lists locally stored send records in a RecyclerView, each row showing the transaction id with
 * GPS info and the date-time with the attendance type. Tapping a row passes that record's id to
 * DBHelper.deleteData. The list is kept as given and read at bind time.
 */
package net.torvania.presensi.qrcode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.model.SendImageModel;
import net.torvania.presensi.qrcode.storage.DBHelper;

public class ShowImageAdapter extends RecyclerView.Adapter<ShowImageAdapter.ImageVH> {

    /**
     * Held by reference, not copied; position lookups read it directly.
     */
    List<SendImageModel> items;
    Context mCtx;
    private RecyclerView mRecyclerV;

    public ShowImageAdapter(List<SendImageModel> items, Context mCtx, RecyclerView mRecyclerV) {
        this.items = items;
        this.mCtx = mCtx;
        this.mRecyclerV = mRecyclerV;
    }

    @NonNull
    @Override
    public ImageVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_show_image, parent, false);
        return new ImageVH(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ImageVH holder, int position) {

        final SendImageModel menu = items.get(position);
        // Two values joined with a single space; string concatenation prints a null value as the
        // text "null".
        holder.txtTitle.setText(menu.getId_trans()+" "+menu.getGps_info());
        holder.txtKeterangan.setText(menu.getDatetime()+" "+menu.getJenisPresensi());

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new helper is created on each tap with the adapter's context.
                DBHelper mMyDb = new DBHelper(mCtx);
                // Deletion is keyed on the model's own id, not on the row position.
                mMyDb.deleteData(menu.getId(),mCtx);

            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the two text views and the tap target of a row, looked up once when the row is
     * inflated.
     */
    class ImageVH extends RecyclerView.ViewHolder {

        TextView txtTitle,txtKeterangan;
        LinearLayout layout;

        public ImageVH(@NonNull View itemView) {
            super(itemView);
            txtTitle =itemView.findViewById(R.id.txtTitle);
            txtKeterangan =itemView.findViewById(R.id.txtKeterangan);
            layout = itemView.findViewById(R.id.layout);
        }
    }

}
