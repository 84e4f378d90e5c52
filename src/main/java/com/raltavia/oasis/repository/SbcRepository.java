/*
 * Fetches SBC configuration metadata from the server, caches it in Realm as one JSON string, and
 * rebuilds it into SbcConfigInB rows. Those rows drive two things: downloading each listed file
 * into internal storage, and picking the entry and multipart part for an upload. The class also
 * pings a terminal. Results reach callers only through three SingleLiveEvent fields: metadata
 * success, numeric error codes, and ping outcome. getSbcConfigFromServer must have stored metadata
 * before the row-reading methods return anything, and since the save is asynchronous, a read made
 * right after the success event may still find the table empty.
 */
package com.raltavia.oasis.repository;

import android.content.ContextWrapper;
import android.os.AsyncTask;

import com.example.android.SingleLiveEvent;
import com.google.gson.Gson;
import com.raltavia.oasis.model.inbound.database.SbcConfigEntity;
import com.raltavia.oasis.model.inbound.pojo.SbcConfigDataInB;
import com.raltavia.oasis.model.inbound.pojo.SbcConfigInB;
import com.raltavia.oasis.model.inbound.pojo.SbcConfigRemote;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.services.api.TerminalApi;
import com.raltavia.oasis.utilities.helper.FileUtil;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.TerminalUtil;
import com.raltavia.oasis.utilities.pojo.OrderServerResponse;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * SBC repository is help to fetch file from server and send to terminal
 * Singleton.
 */
public class SbcRepository {
    /**
     * Created lazily by getInstance, so every caller shares the same instance and the same event
     * fields below.
     */
    private static SbcRepository sInstance;
    /**
     * Posted only after a metadata fetch returns SUCCESS with a GOOD token, tagged with apiId
     * 5007.
     */
    private SingleLiveEvent<OrderServerResponse> mServerResponse;
    /**
     * Carries error codes: 2006 for a failed SBC file download and 2005 for a failed metadata
     * fetch.
     */
    private SingleLiveEvent<Integer> mServerError;
    /**
     * Replaced on each checkPingRequest call, so it always refers to the most recent ping.
     */
    private Call<PingTerminal> mPingTerminalCall;
    /**
     * Receives the ping body on success and null for every other outcome.
     */
    private SingleLiveEvent<PingTerminal> mPingTerminalResponse;

    private SbcRepository() {
        mServerResponse = new SingleLiveEvent<>();
        mServerError = new SingleLiveEvent<>();
        mPingTerminalResponse = new SingleLiveEvent<>();
    }

    /**
     * Because the events are shared, an observer registered through one screen also sees results
     * triggered from another.
     */
    public static SbcRepository getInstance() {
        if (null == sInstance) {
            sInstance = new SbcRepository();
        }
        return sInstance;
    }

    /**
     * Below function will download SBC file and put it to internal storage
     *
     * @param url  -  Ftp URL of SBC file
     * @param path - Internal storage location where SBC file will be saved
     * @param file - name of the file under which SBC file will be saved
     */
    public void downloadSbcFile(String url, final String path, final String file, final ContextWrapper contextWrapper) {
        // Only failures are reported through mServerError; a successful save posts no event, so
        // callers cannot observe completion here.
        Timber.d("Downloading the SBC file at URL: " + url);
        Call<ResponseBody> call = ApiClient.getClient().create(ServerApi.class).downloadSbcConfigFile(url);
        Timber.d("call url is " + call.request().url().toString());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // The body is written to storage inside an AsyncTask so the file I/O runs off the
                // callback thread, which on Android is the main thread.
                if (response.isSuccessful()) {
                    Timber.d("Downloading file now");
                    // Download the file in background
                    new AsyncTask<Void, Long, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            FileUtil.saveSbcFileToInternalStorage(response.body(), contextWrapper, "sbc", path, file);
                            return null;
                        }
                    }.execute();

                } else {
                    // A non-2xx status posts the same 2006 code as a transport failure in
                    // onFailure, so observers cannot tell the two apart.
                    mServerError.postValue(2006);
                    Timber.e("Download failed for the file at path: " + call.request().url().toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mServerError.postValue(2006);
                Timber.d("Failure when downloading SBC file from server: " + t.getMessage());
            }
        });
    }

    /**
     * Below function is to get the SBC config download link from the server
     */
    public void getSbcConfigFromServer(String countryCode, String nsp) {
        Timber.d("Getting SBC config from Server now --->");
        // The language and country from MultilingualRepository are sent alongside the caller's
        // country code and NSP.
        Call<SbcConfigRemote> call = ApiClient.getClient().create(ServerApi.class).
                getSbcConfigData(countryCode, nsp
                        , MultilingualRepository.getInstance().getLanguage()
                        , MultilingualRepository.getInstance().getCountry());
        Timber.d("call url is " + call.request().url().toString());

        call.enqueue(new Callback<SbcConfigRemote>() {
            @Override
            public void onResponse(Call<SbcConfigRemote> call, Response<SbcConfigRemote> response) {
                if (response.isSuccessful()) {
                    SbcConfigRemote remote = response.body();
                    if (null == remote) {
                        // Error 2005 marks a failed metadata fetch. It is also posted for a
                        // non-SUCCESS status, a bad token or a non-successful HTTP status.
                        mServerError.postValue(2005);
                    } else if (remote.STATUS.equalsIgnoreCase("SUCCESS") && remote.TOKEN_STATUS.equalsIgnoreCase("GOOD")) {
                        // Save metadata to DB
                        Timber.d("**** Saving SBC Config to DB ****");
                        // The save runs as an async Realm transaction, so it may not be committed
                        // when the 5007 event below is delivered.
                        saveSbcMetadataToDb(remote);
                        OrderServerResponse serverResponse = new OrderServerResponse();
                        serverResponse.apiId = 5007;
                        // This is the same object as remote, so observers get the full
                        // SbcConfigRemote, not only its DATA.
                        serverResponse.response = response.body();
                        mServerResponse.postValue(serverResponse);
                    } else {
                        Timber.d("Failure when fetching SBC metadata from server: " + remote.STATUS);
                        mServerError.postValue(2005);
                    }
                } else {
                    mServerError.postValue(2005);
                }
            }

            @Override
            public void onFailure(Call<SbcConfigRemote> call, Throwable t) {
                mServerError.postValue(2005);
                Timber.d("Failuer when fetching SBC metadata from server: " + t.getMessage());
            }
        });
    }

    /**
     * Below function will save the received SBC metadata from server to DB
     */
    public void saveSbcMetadataToDb(SbcConfigRemote response) {
        // Only DATA is kept, serialized to a JSON string in one entity; STATUS and TOKEN_STATUS
        // are discarded.
        final SbcConfigEntity mSbcConfigEntity = new SbcConfigEntity();
        mSbcConfigEntity.setSbcConfigResponse(GsonUtil.getInstance().pojoToJsonString(response.DATA));
        Realm realm = Realm.getDefaultInstance();
        // The write runs on a Realm background thread; this method returns before it finishes.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insertOrUpdate(mSbcConfigEntity);
            }
        });
    }

    /**
     * Below function will fetch and return all SBC config metadata from Realm DB
     */
    public ArrayList<SbcConfigInB> fetchAllSbcMetadata() {
        // Only the first stored entity is read. Its JSON holds column names and rows, and each
        // field is found by looking up its column name's index in keys. For example, with keys
        // ["SBCNSP","SBCSATELLITE"] and row ["N1","S1"], the NSP becomes "N1" and the satellite
        // "S1".
        Realm realm = Realm.getDefaultInstance();
        RealmResults<SbcConfigEntity> result;
        result = realm.where(SbcConfigEntity.class).findAll();
        if (null != result && result.size() != 0) {
            SbcConfigEntity entity = result.get(0);
            SbcConfigDataInB metadata = new Gson().fromJson(entity.getSbcConfigResponse(), SbcConfigDataInB.class);
            ArrayList<String> keys = metadata.getCOLUMN_NAME();
            ArrayList<ArrayList<String>> values = metadata.getCOLUMN_DATA();
            ArrayList<SbcConfigInB> list = new ArrayList<>();
            for (int i = 0; i < values.size(); i++) {
                ArrayList<String> sbcData = values.get(i);
                SbcConfigInB sbcConfigInB = new SbcConfigInB();
                // If a column name is absent, indexOf returns -1 and get(-1) throws
                // IndexOutOfBoundsException, aborting the whole read.
                sbcConfigInB.setmAttachSysFilename(sbcData.get(keys.indexOf("ATTACHSYSFILENAME")));
                sbcConfigInB.setmSbcFormatVersion(sbcData.get(keys.indexOf("SBCFORMATVERSION")));
                sbcConfigInB.setmSbcFtpLink(sbcData.get(keys.indexOf("SBCFTPLINK")));
                sbcConfigInB.setmSbcNsp(sbcData.get(keys.indexOf("SBCNSP")));
                sbcConfigInB.setmSbcRevisionDate(sbcData.get(keys.indexOf("SBCREVISIONDATE")));
                sbcConfigInB.setmSbcSatellite(sbcData.get(keys.indexOf("SBCSATELLITE")));
                sbcConfigInB.setmSbcSystem(sbcData.get(keys.indexOf("SBCSYSTEM")));
                sbcConfigInB.setmSbcVersion(sbcData.get(keys.indexOf("SBCVERSION")));
                sbcConfigInB.setmSwCountry(sbcData.get(keys.indexOf("SWCOUNTRY")));
                sbcConfigInB.setmSwRegion(sbcData.get(keys.indexOf("SWREGION")));
                // The upload sequence id is the one numeric field; a non-numeric value throws
                // NumberFormatException.
                sbcConfigInB.setmSbcUploadSeqId(Integer.parseInt(sbcData.get(keys.indexOf("SBCUPLOADSEQID"))));
                sbcConfigInB.setmSwCreatedBy(sbcData.get(keys.indexOf("SWCREATEDBY")));
                sbcConfigInB.setmSwDateCreated(sbcData.get(keys.indexOf("SWDATECREATED")));
                sbcConfigInB.setmSwDateModified(sbcData.get(keys.indexOf("SWDATEMODIFIED")));
                sbcConfigInB.setmSwModifiedBy(sbcData.get(keys.indexOf("SWMODIFIEDBY")));
                sbcConfigInB.setSbcTerminalModel(sbcData.get(keys.indexOf("SBCTERMINALMODEL")));
                list.add(sbcConfigInB);
            }
            return list;
        } else {
            // With no stored metadata, an empty list is returned, so the callers' loops do
            // nothing.
            return new ArrayList<>();
        }
    }

    /**
     * Below function is to download SBC config file from link obtained
     * from server
     *
     * @param contextWrapper- context of the application
     */
    public void getSbcFilesFromServer(ContextWrapper contextWrapper) {
        Timber.d("Getting SBC config file from Server now--->");
        // Each stored row becomes one independent async download; one failing does not stop the
        // others.
        ArrayList<SbcConfigInB> list = SbcRepository.getInstance().fetchAllSbcMetadata();
        for (int i = 0; i < list.size(); i++) {
            SbcConfigInB metadata = list.get(i);
            // The storage path is country/region/NSP/satellite/model, e.g. "C1/R1/N1/S1/M1", and
            // the file keeps its ATTACHSYSFILENAME value.
            String path = metadata.getmSwCountry() + "/" +
                    metadata.getmSwRegion() + "/" +
                    metadata.getmSbcNsp() + "/" +
                    metadata.getmSbcSatellite() + "/" +
                    metadata.getSbcTerminalModel()
                    ;
            String fileName = metadata.getmAttachSysFilename();
            SbcRepository.getInstance().downloadSbcFile(metadata.getmSbcFtpLink(), path, fileName, contextWrapper);
        }
    }

    /**
     * A null file counts as missing rather than throwing.
     */
    public boolean isFileExist(File mFile) {
        boolean exists = false;
        if (mFile != null) {
            if (mFile.exists()) {
                exists = true;
            }
        }
        return exists;
    }

    public SbcConfigInB getSbcMetadataToUpload(String terminalModel,
                                               String nsp,
                                               String satellite,
                                               String fileName,
                                               String country,
                                               String region) {
        SbcConfigInB result = null;
        // Each comparison below calls equals on the stored value, so a null field in a row throws
        // NullPointerException.
        ArrayList<SbcConfigInB> list = SbcRepository.getInstance().fetchAllSbcMetadata();
        for (int i = 0; i < list.size(); i++) {
            SbcConfigInB metadata = list.get(i);
            // The first branch requires an exact NSP match and excludes "SAM". The second ignores
            // NSP entirely, so any entry matching model, satellite, file name, country and region
            // is kept. An entry matching the first branch anywhere in the list wins; otherwise the
            // first entry matching the second is returned. Result stays null when nothing
            // matches.
            if (
                    (metadata.getSbcTerminalModel().equals(terminalModel)) &&
                            (metadata.getmSbcSatellite().equals(satellite)) &&
                            (metadata.getmSbcNsp().equals(nsp)) &&
                            (metadata.getmAttachSysFilename().equals(fileName)) &&
                            (metadata.getmSwCountry().equals(country)) &&
                            (metadata.getmSwRegion().equals(region)) &&
                            (!metadata.getmSbcNsp().equals("SAM"))

            ) {
                return metadata;
            } else if (result == null &&
                    (metadata.getSbcTerminalModel().equals(terminalModel)) &&
                            (metadata.getmSbcSatellite().equals(satellite)) &&
                            (metadata.getmAttachSysFilename().equals(fileName)) &&
                            (metadata.getmSwCountry().equals(country)) &&
                            (metadata.getmSwRegion().equals(region))
            ) {
                result = metadata;
            }
        }
        return result;
    }

    public MultipartBody.Part getFileUploadFunction(ContextWrapper contextWrapper,
                                                    String path,
                                                    String fileName) {
        // Stays null when the file is not found, so callers must check before adding it to a
        // request.
        MultipartBody.Part body = null;
        File mFile = FileUtil.loadFileFromStorage(contextWrapper, path, fileName);
        if (isFileExist(mFile)) {
            RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), mFile);
            // The multipart field is named "file" and carries the file's own name as its filename.
            body = MultipartBody.Part.createFormData("file", mFile.getName(), reqFile);
            return body;
        }
        return body;
    }

    public void checkPingRequest() {
        // The ping goes to the terminal's own base URL from TerminalUtil, not the default server
        // client used by the other calls.
        mPingTerminalCall = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl())
                .create(TerminalApi.class).pingTerminal(TerminalUtil.pingTerminal());
        Timber.d("Connected to terminal is " + mPingTerminalCall.request().url().toString());
        mPingTerminalCall.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(Call<PingTerminal> call, Response<PingTerminal> response) {
                Timber.d("ping call url Response " + response.isSuccessful());
                Timber.d(response.toString());
                // A cancelled call or an HTTP error status posts null, the same as a failure, so
                // observers treat null as "terminal not reachable".
                if (call.isCanceled()) {
                    mPingTerminalResponse.postValue(null);
                } else {
                    if (response.isSuccessful()) {
                        mPingTerminalResponse.postValue(response.body());
                    } else {
                        mPingTerminalResponse.postValue(null);
                    }
                }

            }

            @Override
            public void onFailure(Call<PingTerminal> call, Throwable t) {
                Timber.d("Connected to terminal onFailure");
                mPingTerminalResponse.postValue(null);
            }
        });
    }

    /**
     * Each getter returns the shared event itself, so observers attach directly to the singleton's
     * fields.
     */
    public SingleLiveEvent<OrderServerResponse> getServerResponse() {
        return mServerResponse;
    }

    public SingleLiveEvent<Integer> getServerError() {
        return mServerError;
    }

    public SingleLiveEvent<PingTerminal> getPingTerminalResponse() {
        return mPingTerminalResponse;
    }

}
