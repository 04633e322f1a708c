package net.torvania.presensi.qrcode.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.torvania.presensi.qrcode.BuildConfig;
import net.torvania.presensi.qrcode.R;
import net.torvania.presensi.qrcode.adapter.KuisionerAdapter;
import net.torvania.presensi.qrcode.api.KuisionerClient;
import net.torvania.presensi.qrcode.model.JawabanKuisionerSendModel;
import net.torvania.presensi.qrcode.model.KuisionerModel;
import net.torvania.presensi.qrcode.model.response.ResponseGetKuisioner;
import net.torvania.presensi.qrcode.model.response.ResponseSaveKuisioner;
import net.torvania.presensi.qrcode.storage.SharedPrefManagerNew;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Question sheet. Questions come from the cache or the server, and answers are tracked in shared
 * prefs and then sent. Every server outcome other than a stored question list hands over to
 * DashboardActivity.absenMasuk().
 */
public class KuisionerFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    View view;
    CardView cvSetting, cvKuisioner, cvNotice;
    RadioGroup radioGroup;
    RecyclerView RVmain;
    TextView txtMessage;
    KuisionerAdapter adapter;
    ArrayList<KuisionerModel> models;
    ArrayList<KuisionerModel> modelsAnswer;
    SharedPrefManagerNew spMaster;
    ProgressDialog loading;
    boolean isShowNotifNotice = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_kuisioner, container, false);
        radioGroup = (RadioGroup) view.findViewById(R.id.radio);

        RVmain = view.findViewById(R.id.RVmain);
        txtMessage = view.findViewById(R.id.txtMessage);
        cvSetting = view.findViewById(R.id.cvSetting);
        cvKuisioner = view.findViewById(R.id.cvKuisioner);
        cvNotice = view.findViewById(R.id.cvNotice);

        spMaster = SharedPrefManagerNew.getInstance(getActivity());

        cvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cekKuisionerAnswer();
            }
        });

        // Uses the cached questions when present; otherwise fetches them with code "100".
        getDataKuisioner();

        return view;
    }

    @Override
    public void onClick(View v) {
        RadioButton rb = (RadioButton) v;
        Log.d("TAG", " Name " + rb.getText() + " Id is " + v.getId());
    }

    /**
     * Builds two lists from the same cached JSON. models drives the adapter; modelsAnswer is
     * stripped down into the answer template that is saved.
     */
    void getDataKuisioner() {
        Gson gson = new Gson();
        if (spMaster.getJsonKuisioner() != null) {
            String json = spMaster.getJsonKuisioner();
            Type type = new TypeToken<ArrayList<KuisionerModel>>() {
            }.getType();

            models = new ArrayList<>();
            models = gson.fromJson(json, type);
            // Parsed a second time so that nulling fields on the answer copy leaves the displayed
            // models intact.
            modelsAnswer = gson.fromJson(json, type);

            for (int i = 0; i < modelsAnswer.size(); i++) {
                // Required questions get the marker "belum_dijawab", which cekKuisionerAnswer
                // looks for to block sending. Optional ones get "0" as code and label, so they can
                // pass unanswered.
                if (modelsAnswer.get(i).getIs_required().equalsIgnoreCase("1")) {
                    modelsAnswer.get(i).setChoices(null);
                    modelsAnswer.get(i).setQuestion(null);
                    modelsAnswer.get(i).setIs_required(null);
                    modelsAnswer.get(i).setAnswer_code("belum_dijawab");
                } else {
                    modelsAnswer.get(i).setChoices(null);
                    modelsAnswer.get(i).setQuestion(null);
                    modelsAnswer.get(i).setIs_required(null);
                    modelsAnswer.get(i).setAnswer_code("0");
                    modelsAnswer.get(i).setAnswer_label("0");


                }
            }

            // Overwrites any saved answers with a fresh template each time this runs.
            spMaster.setJsonKuisionerAnswer(gson.toJson(modelsAnswer));
            Log.e("TAG- data KUISIONER", gson.toJson(models));
            Log.e("TAG- jawaban KUISIONER", gson.toJson(modelsAnswer));

            // The later setLayoutManager call wins, so the list uses this one-column vertical
            // grid.
            StaggeredGridLayoutManager gridLayoutManagerlistnyahorver = new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL);
            adapter = new KuisionerAdapter(models, getActivity());
            RVmain.setLayoutManager(new LinearLayoutManager(getActivity()));
            RVmain.setLayoutManager(gridLayoutManagerlistnyahorver);
            RVmain.setAdapter(adapter);

        } else {
            getKuisioner("100");
        }
    }

    /**
     * Sends only when no required question in the saved answers still holds "belum_dijawab". With
     * no saved answers it goes straight to absenMasuk.
     */
    void cekKuisionerAnswer() {
        Gson gson = new Gson();
        String json = spMaster.getJsonKuisionerAnswer();
        Type type = new TypeToken<ArrayList<KuisionerModel>>() {
        }.getType();
        ArrayList<KuisionerModel> models = new ArrayList<>();
        models = gson.fromJson(json, type);

        if (json != null) {

            // This is a plain substring test on the whole JSON, so the marker anywhere in it
            // blocks sending.
            if (json.contains("belum_dijawab")) {
                Toast.makeText(getActivity(), "Lengkapi Jawaban Kuisioner Dahulu!", Toast.LENGTH_SHORT).show();
            } else {
                JawabanKuisionerSendModel jawabanKuisionerSendModel = new JawabanKuisionerSendModel(models,
                        spMaster.getKEY_NIP(), spMaster.getKEY_HANDKEY(), spMaster.getKEY_DEVICE_ID(), "100");

                // Kept as the final answer copy before upload. It is cleared only after the server
                // reports status 1.
                spMaster.setFinalJsonKuisionerAnswer(gson.toJson(models));
                Log.e("TAG- jawaban final", gson.toJson(models));

                saveKuisioner("100", gson.toJson(models));

            }

        } else {
            ((DashboardActivity) getActivity()).absenMasuk();
        }


    }

    private void saveKuisioner(String code, String json) {
        // Indeterminate and not cancelable, so the sheet stays blocked until a callback dismisses
        // it.
        loading = ProgressDialog.show(getActivity(), null, "Memuat", true, false);
        // Each request carries NIP, handkey, device id and the app version name along with the
        // code.
        KuisionerClient.getInstance().getApi().saveKuisioner("application/json", spMaster.getKEY_NIP(), spMaster.getKEY_HANDKEY(), spMaster.getKEY_DEVICE_ID(), BuildConfig.VERSION_NAME, code, json)
                .enqueue(new Callback<ResponseSaveKuisioner>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseSaveKuisioner> call, @NotNull Response<ResponseSaveKuisioner> response) {
                        loading.dismiss();
                        if (response.isSuccessful()) {
                            // Only status 1 counts as saved. Other statuses, HTTP errors and
                            // network failures still move on to absenMasuk but keep the cached
                            // questions and answers.
                            if (response.body().getStatus() == 1) {

                                Gson gson = new Gson();
                                Log.e("TAG- log absen", gson.toJson(response.body()));

                                Toast.makeText(getActivity(), "Sukses Menyimpan Data Kuisioner", Toast.LENGTH_SHORT).show();
                                // Clearing the question cache makes the next open fetch from the
                                // server again.
                                spMaster.setJsonKuisioner(null);
                                spMaster.setJsonKuisionerAnswer(null);
                                spMaster.setFinalJsonKuisionerAnswer(null);

                                ((DashboardActivity) getActivity()).absenMasuk();

                            } else {
                                ((DashboardActivity) getActivity()).absenMasuk();


                                Log.e("TAG- log absen", "Succesed send failed 0");
                            }
                        } else {
                            ((DashboardActivity) getActivity()).absenMasuk();

                            Log.e("TAG- log absen", "Succesed send fail");
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseSaveKuisioner> call, @NotNull Throwable t) {
                        loading.dismiss();
                        Log.e("TAG- log absen", "Succesed send fail 2");
                        ((DashboardActivity) getActivity()).absenMasuk();
                    }
                });
    }

    private void getKuisioner(String code) {
        loading = ProgressDialog.show(getActivity(), null, "Memuat", true, false);
        KuisionerClient.getInstance().getApi().getKuisioner("application/json", spMaster.getKEY_NIP(), spMaster.getKEY_HANDKEY(), spMaster.getKEY_DEVICE_ID(), BuildConfig.VERSION_NAME, code)
                .enqueue(new Callback<ResponseGetKuisioner>() {
                    @Override
                    public void onResponse(@NotNull Call<ResponseGetKuisioner> call, @NotNull Response<ResponseGetKuisioner> response) {
                        loading.dismiss();
                        if (response.isSuccessful()) {
                            if (response.body().getStatus() == 1) {
                                Gson gson = new Gson();
                                String json = gson.toJson(response.body().getData());

                                if (response.body().getData() != null) {
                                    // More than one item is needed to cache the questionnaire. An
                                    // empty or one-item list skips to absenMasuk with the server
                                    // message instead; no list at all skips to it as well.
                                    if (response.body().getData().size() > 1) {
                                        // The cache is filled, and getDataKuisioner builds the
                                        // list and the answer template from it.
                                        spMaster.setJsonKuisioner(json);
                                        Log.e("TAG- GET KUISIONER", gson.toJson(response.body()));
                                        cvSetting.setVisibility(View.VISIBLE);
                                        getDataKuisioner();

                                    } else {
                                        ((DashboardActivity) getActivity()).absenMasuk();

                                        cvSetting.setVisibility(View.GONE);
                                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                                    }
                                } else {
                                    ((DashboardActivity) getActivity()).absenMasuk();
                                }
                            } else {
                                Log.e("TAG- log absen", "Succesed send failed 0");
                                Log.e("TAG- log absen", "" + response.body().getMessage());
                                // The "" + prefix turns a null message into the text "null" rather
                                // than throwing.
                                txtMessage.setText("" + response.body().message);
                                Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                cvSetting.setVisibility(View.GONE);
                                ((DashboardActivity) getActivity()).absenMasuk();

                            }
                        } else {
                            Log.e("TAG- log absen", "Succesed send failed 0");
                            // an unsuccessful HTTP response carries no parsed body
                            if (response.body() != null) {
                                Log.e("TAG- log absen", response.body().getMessage());
                                txtMessage.setText("" + response.body().message);
                                Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            cvSetting.setVisibility(View.GONE);

                            ((DashboardActivity) getActivity()).absenMasuk();

                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ResponseGetKuisioner> call, @NotNull Throwable t) {
                        loading.dismiss();
                        ((DashboardActivity) getActivity()).absenMasuk();

                        Log.e("TAG- log absen", "Succesed send fail 2");

                    }
                });
    }

}
