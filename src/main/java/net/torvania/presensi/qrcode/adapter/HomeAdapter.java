/*
 * Shows the home menu as a list of colored cards and turns each card tap into an attendance
 * action. onBindViewHolder fills a card from a MenuHomeModel and attaches a click listener that
 * switches on the menu id. Ids 1 and 4 store type "1" in SharedPrefManagerNew, and ids 2 and 5
 * store type "2"; ids 1 to 5 then call the matching method on the hosting DashboardActivity, while
 * id 6 opens DetailPresensiFingerActivity. The Context given to the constructor is used both for
 * resources and as the host to call back into.
 */
package net.torvania.presensi.qrcode.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import info.androidhive.fontawesome.FontTextView;

import java.util.List;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.activity.DashboardActivity;
import net.torvania.presensi.qrcode.activity.finger_visite.DetailPresensiFingerActivity;
import net.torvania.presensi.qrcode.model.MenuHomeModel;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeVH> {
  private List<MenuHomeModel> models;
  private Context mCtx;

  public HomeAdapter(List<MenuHomeModel> models, Context mCtx) {
    this.models = models;
    this.mCtx = mCtx;
  }

  @NonNull
  @Override
  public HomeVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
    HomeVH homeVH = new HomeVH(view);

    return new HomeVH(view);
  }

  @Override
  public void onBindViewHolder(@NonNull HomeVH holder, int position) {
    MenuHomeModel menu = models.get(position);
    // The icon string is drawn as a glyph by the FontTextView, always in white on top of the card
    // color.
    holder.fontTextView.setTextColor(ContextCompat.getColor(mCtx, R.color.white));
    holder.fontTextView.setText(menu.getIcon());
    holder.titleMenu.setText(menu.getTitle());

    // getColor() must return a color resource id, not a packed ARGB value, because it is resolved
    // through ContextCompat.getColor.
    holder.cvLayout.setCardBackgroundColor(ContextCompat.getColor(mCtx, menu.getColor()));
    SharedPrefManagerNew spMaster = SharedPrefManagerNew.getInstance(mCtx);

    holder.layoutCard.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Ids outside 1 to 6 match no branch, so such a card does nothing when tapped.
        if (menu.getId()==1){
          // The type is written first, so it is already in preferences when the activity method is
          // called.
          spMaster.saveKEY_TYPE_IN("1");
          // The instanceof check avoids a ClassCastException when the adapter is hosted elsewhere;
          // in that case only the type is saved.
          if (mCtx instanceof DashboardActivity ) {
            ((DashboardActivity) mCtx).actionMasuk();
          }
        }else if (menu.getId()==2){
          spMaster.saveKEY_TYPE_IN("2");
          if (mCtx instanceof DashboardActivity ) {
            ((DashboardActivity) mCtx).actionKeluar();
          }
        } else if (menu.getId()==3){
          if (mCtx instanceof DashboardActivity ) {
            ((DashboardActivity) mCtx).absenFingerDokter();
          }
        }
        else if (menu.getId()==4){
          spMaster.saveKEY_TYPE_IN("1");
          if (mCtx instanceof DashboardActivity ) {
            ((DashboardActivity) mCtx).actionMasukWFH();
          }
        }else if (menu.getId()==5){
          spMaster.saveKEY_TYPE_IN("2");
          if (mCtx instanceof DashboardActivity ) {
            ((DashboardActivity) mCtx).actionKeluarWFH();
          }
        }else if (menu.getId()==6){
          // Id 6 starts the activity straight from mCtx and saves no type.
          Intent intent = new Intent(mCtx, DetailPresensiFingerActivity.class);
          mCtx.startActivity(intent);
        }

      }
    });

  }


  @Override
  public int getItemCount() {
    return models.size();
  }

  class HomeVH extends RecyclerView.ViewHolder {
    CardView cvLayout;
    TextView titleMenu;
    LinearLayout layoutCard;
    FontTextView fontTextView;

    public HomeVH(View view) {
      super(view);
      cvLayout = view.findViewById(R.id.cvLayout);
      titleMenu = view.findViewById(R.id.titleMenu);
      layoutCard = view.findViewById(R.id.layoutCard);
      fontTextView = view.findViewById(R.id.fontTextView);

    }
  }
}
