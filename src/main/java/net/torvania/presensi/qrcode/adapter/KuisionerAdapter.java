/*
 * Shows each questionnaire question with its choices as a horizontal row of radio buttons and
 * records the tapped choice in shared preferences. On every bind the saved answer list is parsed
 * again from the JSON in SharedPrefManagerNew, and the choice buttons are rebuilt from scratch. A
 * click writes the chosen label and code into the answer at the same position, then serializes the
 * whole list back. The stored answer list is therefore expected to line up index for index with
 * the question list given to the constructor.
 */
package net.torvania.presensi.qrcode.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.model.JawabanKuisionerModel;
import net.torvania.presensi.qrcode.model.KuisionerModel;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

public class KuisionerAdapter extends RecyclerView.Adapter<KuisionerAdapter.KuisionerVH> {
  /**
   * modelsAnswer holds the parsed stored answers; it is replaced on each bind and shared by every
   * click listener.
   */
  private List<KuisionerModel> models, modelsAnswer;
  private Context mCtx;
  SharedPrefManagerNew spMaster;

  public KuisionerAdapter(List<KuisionerModel> models, Context mCtx) {
    this.models = models;
    this.mCtx = mCtx;
  }

  @NonNull
  @Override
  public KuisionerVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kuisioner_parent, parent, false);
    return new KuisionerVH(view);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onBindViewHolder(@NonNull KuisionerVH holder, int position) {
    KuisionerModel menu = models.get(position);
    spMaster = SharedPrefManagerNew.getInstance(mCtx);

    Gson gson = new Gson();
    // The TypeToken keeps the ArrayList<KuisionerModel> element type, which erasure would
    // otherwise hide from Gson at run time.
    modelsAnswer = gson.fromJson(spMaster.getJsonKuisionerAnswer(), new TypeToken<ArrayList<KuisionerModel>>() {
    }.getType());


    holder.txtSoal.setText((menu.getQuestion()));
    ArrayList<JawabanKuisionerModel> choices = menu.getChoices();
    holder.radio.setOrientation(RadioGroup.HORIZONTAL);
    // recycled holders still carry the buttons of their previous question
    holder.radio.removeAllViews();
    for (int i = 0; i < choices.size(); i++) {
      final int index = i;
      final RadioButton rb = new RadioButton(mCtx);
      RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.setMargins(5, 3, 20, 3);
      rb.setPadding(10, 3, 45, 3);
      rb.setLayoutParams(params);
      // The first matching state wins, so a checked button is tinted white and any other state
      // falls through to the empty set and is tinted green.
      int[][] states = new int[][]{
        new int[]{android.R.attr.state_checked},
        new int[]{}
      };

      int[] colors = new int[]{
        mCtx.getResources().getColor(R.color.white),
        mCtx.getResources().getColor(R.color.green_btn_masuk)
      };

      ColorStateList myList = new ColorStateList(states, colors);
      rb.setButtonTintList(myList);
      // A fresh generated id per button lets the RadioGroup tell its buttons apart while keeping
      // only one checked.
      rb.setId(View.generateViewId());

      // Concatenating with "" shows the choice object's toString() text.
      rb.setText("" + choices.get(i));

      rb.setTextColor(mCtx.getResources().getColor(R.color.black));
      if (i % 2 == 0)
        rb.setBackground(ContextCompat.getDrawable(mCtx, R.drawable.rbbuttonbackground));
      else
        rb.setBackground(ContextCompat.getDrawable(mCtx, R.drawable.rbbuttonbackground));

      // The text color follows the checked state: white when checked, black when unchecked.
      rb.setOnCheckedChangeListener((buttonView, isChecked) -> {
        if (isChecked) {
          rb.setTextColor(mCtx.getResources().getColor(R.color.white));
        } else {
          rb.setTextColor(mCtx.getResources().getColor(R.color.black));

        }
      });

      // index is copied into a final local because the lambda can only capture effectively final
      // values. Example: tapping the third button (index 2) of the question at position 4 copies
      // choices[2]'s label and code into modelsAnswer[4], then saves the whole list.
      rb.setOnClickListener(view -> {
        Log.d("TAG", " Name Selected Set On " + choices.get(index).getC_label() + " Id is " + choices.get(index).getC_code());
        modelsAnswer.get(position).setAnswer_label(choices.get(index).getC_label());
        modelsAnswer.get(position).setAnswer_code(choices.get(index).getC_code());
        spMaster.setJsonKuisionerAnswer(gson.toJson(modelsAnswer));
        Log.e("TAG- jawaban KUISIONER", gson.toJson(modelsAnswer));

      });
      holder.radio.addView(rb);
    }

  }


  @Override
  public int getItemCount() {
    return models.size();
  }

  class KuisionerVH extends RecyclerView.ViewHolder {
    TextView txtSoal;
    RecyclerView RVmain;
    RadioGroup radio;

    public KuisionerVH(View view) {
      super(view);
      txtSoal = view.findViewById(R.id.txtSoal);
      RVmain = view.findViewById(R.id.RVmain);
      radio = view.findViewById(R.id.radio);

    }
  }

}
