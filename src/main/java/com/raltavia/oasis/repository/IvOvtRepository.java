/*
 * Fetches sign-off data for a set of orders from the server and merges it into the rows of a list
 * screen, reporting through single-shot live events. ovtSignOffApi publishes the raw response on
 * ivOvtDataInBLiveData, or an error code on dialogLiveData. The caller then passes that response
 * to createIvOvtListItem. It parses the column-and-row JSON tables into IvOvtData objects and
 * attaches them to matching rows by SO_ID. It then counts the rows that have a sign-off value and
 * publishes the status, the counts and the updated list. Two separate ping methods probe a
 * terminal and post the body, or null, to their own live data, while sharing one call field for
 * cancelling.
 */
package com.raltavia.oasis.repository;

import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.example.android.SingleLiveEvent;
import com.google.gson.JsonElement;
import com.raltavia.oasis.model.inbound.pojo.IvOvtData;
import com.raltavia.oasis.model.inbound.pojo.IvOvtDataInB;
import com.raltavia.oasis.model.inbound.pojo.IvSignOffData;
import com.raltavia.oasis.model.inbound.pojo.IvSignOffInfoInB;
import com.raltavia.oasis.model.inbound.pojo.OrderGroupInB;
import com.raltavia.oasis.model.inbound.pojo.OrderInB;
import com.raltavia.oasis.model.inbound.pojo.OvtSignOffData;
import com.raltavia.oasis.model.inbound.pojo.OvtSignOffInfoInB;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.services.api.TerminalApi;
import com.raltavia.oasis.utilities.helper.FormatUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.TerminalUtil;
import com.raltavia.oasis.utilities.pojo.IvOvtListItem;
import com.raltavia.oasis.utilities.pojo.WorkFlowEntityAndOrderInB;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import timber.log.Timber;

/**
 * Held as one eagerly created instance, so every caller observes the same live-data objects and
 * sees values set on behalf of any other screen.
 */
public class IvOvtRepository {

    /**
     * Codes posted on dialogLiveData: SUCCESS and ERROR_NO_SIGN_OFF_AVL come from
     * sendSignOffStatus, ERROR_NO_INTERNET from a transport failure and ERROR_SERVER_ERROR from a
     * non-2xx response.
     */
    public static final int SUCCESS = 0;
    public static final int ERROR_NO_SIGN_OFF_AVL = 1;
    public static final int ERROR_NO_INTERNET = 2;
    public static final int ERROR_SERVER_ERROR = 3;


    private static final IvOvtRepository ourInstance = new IvOvtRepository();
    private SingleLiveEvent<IvOvtDataInB> ivOvtDataInBLiveData;
    private SingleLiveEvent<Integer> dialogLiveData;
    private SingleLiveEvent<List<IvOvtListItem>> ivOvtListItemLiveData;
    /**
     * Two-element array: index 0 holds the number of rows with a sign-off value, index 1 the
     * number of parsed data rows they were counted against.
     */
    private SingleLiveEvent<Integer[]> receivedFsoCountLiveData;


    /**
     * Holds whichever ping call was started last by either ping method, so cancelling reaches only
     * that one.
     */
    private Call<PingTerminal> mPingTerminalCall;
    /**
     * Receives the results of checkPingRequest only.
     */
    private MutableLiveData<PingTerminal> mPingTerminalResponseLiveData;
    /**
     * Receives the results of pingTerminalApi only.
     */
    private MutableLiveData<PingTerminal> mPingTerminalResponse;

    public static IvOvtRepository getInstance() {
        return ourInstance;
    }

    private IvOvtRepository() {
        ivOvtDataInBLiveData = new SingleLiveEvent<>();
        dialogLiveData = new SingleLiveEvent<>();
        ivOvtListItemLiveData = new SingleLiveEvent<>();
        mPingTerminalResponseLiveData = new MutableLiveData<>();
        receivedFsoCountLiveData = new SingleLiveEvent<>();
        mPingTerminalResponse = new MutableLiveData<>();
    }

    /**
     * Reads the stored token and the current language and country on every call, then requests OVT
     * sign-off data; fsoList and sanList are passed to the request unchanged.
     */
    public void ovtSignOffApi(String fsoList, String sanList) {
        String token = LoginRepository.getInstance().getToken();
        Retrofit retrofit = ApiClient.getClient();

        ServerApi serverApi = retrofit.create(ServerApi.class);

        Call<IvOvtDataInB> call = serverApi.retrieveOvtSignOff(
                token,
                fsoList,
                sanList,
                MultilingualRepository.getInstance().getLanguage(),
                MultilingualRepository.getInstance().getCountry());

        Timber.d("URL OVT -> " + call.request().url());

        // The callbacks use setValue, which relies on Retrofit's Android default of delivering
        // enqueue callbacks on the main thread.
        call.enqueue(new Callback<IvOvtDataInB>() {
            @Override
            public void onResponse(Call<IvOvtDataInB> call, Response<IvOvtDataInB> response) {
                if (response.isSuccessful()) {
                    // A successful response with no body is published as null.
                    IvOvtDataInB ivOvtDataInB = response.body();
                    ivOvtDataInBLiveData.setValue(ivOvtDataInB);
                } else
                    dialogLiveData.setValue(ERROR_SERVER_ERROR);

            }

            @Override
            public void onFailure(Call<IvOvtDataInB> call, Throwable throwable) {
                dialogLiveData.setValue(ERROR_NO_INTERNET);
            }
        });
    }


    public SingleLiveEvent<IvOvtDataInB> getIvOvtDataInBLiveData() {
        return ivOvtDataInBLiveData;
    }

    public SingleLiveEvent<Integer> getDialogLiveData() {
        return dialogLiveData;
    }

    /**
     * Must run on the main thread, because the helpers publish with setValue. A TYPE_NEP_ENT group
     * parses both tables, and the IV table drives matching and counting. Any other group type uses
     * the OVT table alone. ivOvtListItems is changed in place, and the same list object is then
     * published.
     */
    public void createIvOvtListItem(List<IvOvtListItem> ivOvtListItems,
                                    OrderGroupInB orderGroupInB,
                                    List<WorkFlowEntityAndOrderInB> workFlowEntityAndOrderInBList,
                                    IvOvtDataInB ivOvtDataInB) {

        if (orderGroupInB.groupType == OrderGroupInB.TYPE_NEP_ENT) {
            createIvListItem(
                    ivOvtListItems,
                    getIvSignOffDataList(ivOvtDataInB), getOvtSignOffDataList(ivOvtDataInB));
        } else {
            createOvtListItem(ivOvtListItems, getOvtSignOffDataList(ivOvtDataInB));
        }
    }

    private void createOvtListItem(List<IvOvtListItem> orderList,
                                   List<IvOvtData> ovtSignOffDataList) {
        int receivedFso = 0;
        for (int i = 0; i < orderList.size(); i++) {
            IvOvtListItem ivOvtListItem = orderList.get(i);
            // Only rows with view type 0 take server data; rows of any other type pass through
            // unchanged.
            if (ivOvtListItem.getViewType() == 0) {
                for (int j = 0; j < ovtSignOffDataList.size(); j++) {
                    IvOvtData ovtData = ovtSignOffDataList.get(j);
                    // Every match counts, so two server rows with the same SO_ID both add to
                    // receivedFso and the later one is what the row keeps.
                    if (ivOvtListItem.getOrderInB().SO_ID.equals(ovtData.getOvtSignOffData().getSO_ID())) {
                        // The server's copy has no ESN column: the row keeps its own ESN.
                        ovtData.getOvtSignOffData().setEsn(ivOvtListItem.getIvOvtData().getOvtSignOffData().getEsn());
                        // The row must already hold IvOvtData with OvtSignOffData for the ESN copy
                        // above to work; from here on the row holds the server's object.
                        ivOvtListItem.setIvOvtData(ovtData);
                        if (!FormatUtil.isNullOrEmpty(ovtData.getOvtSignOffData().getOVT_SIGN_OFF())) {
                            receivedFso++;
                        }
                    }
                }
            }
        }

        // The total sent is the size of the whole OVT list, including rows that matched no item: 5
        // parsed rows with 2 matches, one signed, give counts [1, 5].
        sendSignOffStatus(ovtSignOffDataList, receivedFso);
        ivOvtListItemLiveData.setValue(orderList);
    }

    private void createIvListItem(List<IvOvtListItem> orderList,
                                  List<IvOvtData> ivSignOffDataList,
                                  List<IvOvtData> ovtSignOffDataList) {
        int receivedFso = 0;
        for (int i = 0; i < orderList.size(); i++) {
            IvOvtListItem ivOvtListItem = orderList.get(i);
            // Same view-type filter as createOvtListItem: only type 0 rows are matched.
            if (ivOvtListItem.getViewType() == 0) {
                for (int j = 0; j < ivSignOffDataList.size(); j++) {
                    IvOvtData ivOvtData = ivSignOffDataList.get(j);
                    OrderInB orderInB = ivOvtListItem.getOrderInB();
                    if (orderInB.SO_ID.equals(ivOvtData.getIvSignOffData().getSO_ID())) {

                        ivOvtListItem.setIvOvtData(ivOvtData);
                        if (!FormatUtil.isNullOrEmpty(ivOvtData.getIvSignOffData().getIV_SIGN_OFF())) {
                            //Only iv sign off count
                            receivedFso++;
                        }

                        // Only orders whose IS_OVT is "1" also get their OVT sign-off attached.
                        if (orderInB.BASIC_INFO.IS_OVT.equals("1")) {
                            for (int k = 0; k < ovtSignOffDataList.size(); k++) {
                                OvtSignOffData ovtSignOffData = ovtSignOffDataList.get(k).getOvtSignOffData();
                                if (orderInB.SO_ID.equals(ovtSignOffData.getSO_ID())) {
                                    // Sets the OVT data on the same IvOvtData object taken from
                                    // the IV list, so that object then carries both sign-offs.
                                    ivOvtListItem.getIvOvtData().setOvtSignOffData(ovtSignOffData);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Count and total here come from the IV table alone; OVT sign-offs never add to
        // receivedFso on this path.
        sendSignOffStatus(ivSignOffDataList, receivedFso);

        ivOvtListItemLiveData.setValue(orderList);
    }

    /**
     * SUCCESS is set before the counts, and setValue notifies active observers at once, so dialog
     * observers run before count observers. For example, 4 parsed rows with 3 signed post SUCCESS
     * and then [3, 4]. An empty list or zero signed rows posts ERROR_NO_SIGN_OFF_AVL and no
     * counts.
     */
    private void sendSignOffStatus(List<IvOvtData> ivSignOffDataList, int receivedFso) {
        if (!FormatUtil.isNullOrEmpty(ivSignOffDataList) && receivedFso != 0) {
            dialogLiveData.setValue(SUCCESS);
            Integer[] arr = new Integer[2];
            arr[0] = receivedFso;
            arr[1] = ivSignOffDataList.size();

            receivedFsoCountLiveData.setValue(arr);
        } else {
            dialogLiveData.setValue(ERROR_NO_SIGN_OFF_AVL);
        }
    }

    public SingleLiveEvent<Integer[]> getReceivedFsoCountLiveData() {
        return receivedFsoCountLiveData;
    }

    /**
     * Turns the OVT table, a list of column names plus rows of strings, into one IvOvtData per
     * non-empty row, with isNep false; a table that parses to null yields an empty list.
     */
    private List<IvOvtData> getOvtSignOffDataList(IvOvtDataInB ivOvtDataInB) {
        List<IvOvtData> ivOvtData = new ArrayList<>();
        JsonElement ovt_signoffInfo = ivOvtDataInB.getOVT_SIGNOFF_INFO();
        OvtSignOffInfoInB ovtSignOffInfoInB = GsonUtil.getInstance()
                .fromJson(ovt_signoffInfo, OvtSignOffInfoInB.class);

        if (ovtSignOffInfoInB == null) {
            return ivOvtData;
        }

        // Each index starts at 0, so a column absent from COLUMNNAME is read from the first
        // position of every row.
        int soIdIndex = 0;
        int ovtByIndex = 0;
        int ovtDtIndex = 0;
        int ovtSignOffIndex = 0;
        int ovtSoaCntIndex = 0;
        int ovtTypeIndex = 0;
        int ovtTypeEnumIndex = 0;


        // Unknown column names are ignored; if a name appears twice the later position wins.
        for (int i = 0; i < ovtSignOffInfoInB.getCOLUMNNAME().size(); i++) {
            switch (ovtSignOffInfoInB.getCOLUMNNAME().get(i)) {

                case "SO_ID":
                    soIdIndex = i;
                    break;
                case "OVT_BY":
                    ovtByIndex = i;
                    break;
                case "OVT_DT":
                    ovtDtIndex = i;
                    break;
                case "OVT_SIGN_OFF":
                    ovtSignOffIndex = i;
                    break;
                case "OVT_SOA_CNT":
                    ovtSoaCntIndex = i;
                    break;
                case "OVT_TYPE":
                    ovtTypeIndex = i;
                    break;
                case "OVT_TYPE_ENUM":
                    ovtTypeEnumIndex = i;
                    break;
            }
        }

        // Column names are still read first, so a table with names but no rows returns an empty
        // list here.
        if (FormatUtil.isNullOrEmpty(ovtSignOffInfoInB.getCOLUMNDATA())) {
            return ivOvtData;
        }

        for (int i = 0; i < ovtSignOffInfoInB.getCOLUMNDATA().size(); i++) {
            List<String> signOffData = ovtSignOffInfoInB.getCOLUMNDATA().get(i);
            // Empty or null rows are skipped; a non-empty row shorter than the largest index
            // throws IndexOutOfBoundsException from get.
            if (!FormatUtil.isNullOrEmpty(signOffData)) {
                OvtSignOffData ovtSignOffData = new OvtSignOffData();

                ovtSignOffData.setSO_ID(signOffData.get(soIdIndex));
                ovtSignOffData.setOVT_BY(signOffData.get(ovtByIndex));
                ovtSignOffData.setOVT_DT(signOffData.get(ovtDtIndex));
                ovtSignOffData.setOVT_SIGN_OFF(signOffData.get(ovtSignOffIndex));
                ovtSignOffData.setOVT_SOA_CNT(signOffData.get(ovtSoaCntIndex));
                ovtSignOffData.setOVT_TYPE(signOffData.get(ovtTypeIndex));
                ovtSignOffData.setOVT_TYPE_ENUM(signOffData.get(ovtTypeEnumIndex));

                IvOvtData orderIvOvtData = new IvOvtData();
                orderIvOvtData.setOvtSignOffData(ovtSignOffData);
                // isNep false marks an entry built from the OVT table, as opposed to true in
                // getIvSignOffDataList.
                orderIvOvtData.setNep(false);

                ivOvtData.add(orderIvOvtData);
            }
        }

        return ivOvtData;
    }

    /**
     * Same column-lookup scheme as getOvtSignOffDataList, applied to the IV table, with each entry
     * marked isNep true.
     */
    private List<IvOvtData> getIvSignOffDataList(IvOvtDataInB ivOvtDataInB) {
        List<IvOvtData> ivOvtData = new ArrayList<>();
        JsonElement iv_signoffInfo = ivOvtDataInB.getIV_SIGNOFF_INFO();
        IvSignOffInfoInB ivSignOffInfoInB = GsonUtil.getInstance()
                .fromJson(iv_signoffInfo, IvSignOffInfoInB.class);

        if (ivSignOffInfoInB == null) {
            return ivOvtData;
        }


        // As in the OVT parser, a missing column leaves its index at 0.
        int soIdIndex = 0;
        int ivDtIndex = 0;
        int ivByIndex = 0;
        int ivSignOffIndex = 0;
        int ivSignOffTypeIndex = 0;


        for (int i = 0; i < ivSignOffInfoInB.getCOLUMNNAME().size(); i++) {
            String columnName = ivSignOffInfoInB.getCOLUMNNAME().get(i);
            switch (columnName) {
                case "SO_ID":
                    soIdIndex = i;
                    break;
                case "IV_DT":
                    ivDtIndex = i;
                    break;
                case "IV_BY":
                    ivByIndex = i;
                    break;
                case "IV_SIGN_OFF":
                    ivSignOffIndex = i;
                    break;
                case "IV_SIGN_OFF_TYPE":
                    ivSignOffTypeIndex = i;
                    break;
            }
        }

        if (FormatUtil.isNullOrEmpty(ivSignOffInfoInB.getCOLUMNDATA())) {
            return ivOvtData;
        }

        for (int i = 0; i < ivSignOffInfoInB.getCOLUMNDATA().size(); i++) {
            List<String> signOffData = ivSignOffInfoInB.getCOLUMNDATA().get(i);
            // Rows follow the same skip and length rules as the OVT parser.
            if (!FormatUtil.isNullOrEmpty(signOffData)) {
                IvSignOffData ivSignOffData = new IvSignOffData();

                ivSignOffData.setSO_ID(signOffData.get(soIdIndex));
                ivSignOffData.setIV_BY(signOffData.get(ivByIndex));
                ivSignOffData.setIV_DT(signOffData.get(ivDtIndex));
                ivSignOffData.setIV_SIGN_OFF(signOffData.get(ivSignOffIndex));
                ivSignOffData.setIV_SIGN_OFF_TYPE(signOffData.get(ivSignOffTypeIndex));

                IvOvtData orderIvOvtData = new IvOvtData();
                orderIvOvtData.setIvSignOffData(ivSignOffData);
                orderIvOvtData.setNep(true);

                ivOvtData.add(orderIvOvtData);
            }
        }

        return ivOvtData;
    }

    public SingleLiveEvent<List<IvOvtListItem>> getIvOvtListItemLiveData() {
        return ivOvtListItemLiveData;
    }

    /**
     * Builds a client on the terminal base URL and pings it; the outcome goes to
     * mPingTerminalResponse with postValue, null standing for failure, a non-2xx response or a
     * cancelled call.
     */
    public void pingTerminalApi() {
        mPingTerminalCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).pingTerminal(TerminalUtil.pingTerminal());

        Timber.d("Connected to terminal is " + mPingTerminalCall.request().url().toString());
        mPingTerminalCall.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(@NonNull Call<PingTerminal> call, @NonNull Response<PingTerminal> response) {
                Timber.d("ping call url Response " + response.isSuccessful());
                Timber.d(response.toString());
                // A call cancelled before its response is handled counts as failure, so a
                // cancelled ping never delivers a body here.
                if (call.isCanceled()) {
                    mPingTerminalResponse.postValue(null);
                } else if (response.isSuccessful()) {
                    mPingTerminalResponse.postValue(response.body());

                } else {
                    mPingTerminalResponse.postValue(null);

                }
            }

            @Override
            public void onFailure(@NonNull Call<PingTerminal> call, @NonNull Throwable throwable) {
                Timber.d("Connected to terminal onFailure");
                mPingTerminalResponse.postValue(null);

            }
        });
    }


    /**
     * Same ping as pingTerminalApi, reported on mPingTerminalResponseLiveData and without the
     * cancel check, so the two results can be observed independently.
     */
    public void checkPingRequest() {
        mPingTerminalCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).pingTerminal(TerminalUtil.pingTerminal());

        Timber.d("Connected to terminal is " + mPingTerminalCall.request().url().toString());
        mPingTerminalCall.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(@NonNull Call<PingTerminal> call, @NonNull Response<PingTerminal> response) {
                Timber.d("ping call url Response " + response.isSuccessful());
                Timber.d(response.toString());
                if (response.isSuccessful()) {
                    mPingTerminalResponseLiveData.postValue(response.body());

                } else {
                    mPingTerminalResponseLiveData.postValue(null);

                }
            }

            @Override
            public void onFailure(@NonNull Call<PingTerminal> call, @NonNull Throwable throwable) {
                Timber.d("Connected to terminal onFailure");
                mPingTerminalResponseLiveData.postValue(null);

            }
        });
    }


    /**
     * Only the most recent call of either ping method is cancelled, since each new ping overwrites
     * the field.
     */
    public void cancelPingTerminalCall() {
        if (mPingTerminalCall != null) {
            mPingTerminalCall.cancel();
        }
    }

    public MutableLiveData<PingTerminal> getPingTerminalResponse() {
        return mPingTerminalResponse;
    }


    public MutableLiveData<PingTerminal> getPingTerminalResponseLiveData() {
        return mPingTerminalResponseLiveData;
    }
}
