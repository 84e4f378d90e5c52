/*
 * Uploads a batch of attachments one at a time, and separately sends form-encoded text data,
 * publishing both results through LiveData on a shared instance. uploadAttachment resets the
 * counter and result list, then processNextImage starts one upload. Each upload's callback records
 * a result and starts the next, so only one attachment is in flight at a time. When the counter
 * reaches the batch size, the whole result list is posted at once. The counter, batch and result
 * list are instance state, so a second batch started before the first finishes resets the same
 * state.
 */
package com.raltavia.oasis.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.raltavia.oasis.model.inbound.pojo.UploadTextDataInB;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.ServerApi;
import com.raltavia.oasis.utilities.pojo.AttachmentMetaData;
import com.raltavia.oasis.utilities.pojo.AttachmentResponse;
import com.raltavia.oasis.utilities.pojo.UploadMetaData;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class AttachmentUploadRepository {
    private static AttachmentUploadRepository mInstance;
    /**
     * Content type for the form-encoded body of uploadTextData.
     */
    private static final String TEXT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
    /**
     * Content type for each attachment body, which carries the string from getImageUploadString.
     */
    private static final String XML_TYPE = "application/xml; charset=utf-8";
    private static final String MSG_ATTACHMENT ="MSG_ATTACHMENT";
    /**
     * Gets one entry per finished upload, in batch order: the metadata on success, null otherwise.
     */
    private ArrayList<AttachmentMetaData> mAttachmentResponseList = new ArrayList<>();
    /**
     * Index of the next batch item to start; it has already been advanced by the time that item's
     * callback runs.
     */
    private int mProcessCounter = 0;
    private ArrayList<UploadMetaData> mUploadAttachmentMetaData = new ArrayList<>();
    private MutableLiveData<ArrayList<AttachmentMetaData>> mUploadAttachmentResponse = new MutableLiveData<>();
    private MutableLiveData<String> mUploadTextResponse = new MutableLiveData<>();

    public static AttachmentUploadRepository getInstance() {
        if(mInstance == null) {
            mInstance = new AttachmentUploadRepository();
        }
        return mInstance;
    }

    private AttachmentUploadRepository() {
    }

    /**
     * Keeps the caller's list itself rather than a copy. An empty list posts an empty result list
     * at once through processNextImage.
     */
    public void uploadAttachment(String attachmentUrl, ArrayList<UploadMetaData> uploadAttachmentData) {
        mUploadAttachmentMetaData = uploadAttachmentData;
        mProcessCounter = 0;
        mAttachmentResponseList.clear();
        processNextImage(attachmentUrl);
    }

    private void processNextImage(String attachmentUrl) {
        // The counter is incremented right after processAttachment enqueues, and the callback runs
        // later, so it sees the advanced value. With two items: item 0 starts and the counter
        // becomes 1; its callback sees 1 != 2 and starts item 1, so the counter becomes 2; that
        // callback sees 2 == 2 and posts.
        if(mProcessCounter<mUploadAttachmentMetaData.size()) {
            processAttachment(attachmentUrl, mUploadAttachmentMetaData.get(mProcessCounter).getImageUploadString(),mUploadAttachmentMetaData.get(mProcessCounter).getAttachmentData());
            mProcessCounter++;
        } else {
            // In the normal flow this is reached only for an empty batch; otherwise the callbacks
            // post once the counter equals the size.
            mUploadAttachmentResponse.postValue(mAttachmentResponseList);
        }
    }

    /**
     * Uploads one attachment through the attachment client, passing MSG_ATTACHMENT, the target
     * URL, an XML body, and the current language and country from MultilingualRepository.
     */
    public void processAttachment(String attachmentUrl, String attachmentBytes, AttachmentMetaData attachmentMetaData) {
        Call<AttachmentResponse> call = ApiClient.
                getAttachmentClient().create(ServerApi.class).
                uploadAttachment(MSG_ATTACHMENT,attachmentUrl, RequestBody.create(MediaType.parse(XML_TYPE),
                        attachmentBytes),MultilingualRepository.getInstance().getLanguage(),
                        MultilingualRepository.getInstance().getCountry());
        Timber.d("upload attachment url is " + call.request().url().toString());
        call.enqueue(new Callback<AttachmentResponse>() {
            @Override
            public void onResponse(Call<AttachmentResponse> call, Response<AttachmentResponse> response) {
                Timber.d("upload attachment url response" + response.isSuccessful() );
                // Success needs a body whose isSuccess is true; an HTTP error gives a null body
                // and is recorded as null.
                if(response.body() != null && response.body().isSuccess()) {
                    if(attachmentMetaData!=null) {
                        if(attachmentMetaData.getImageData() != null) {
                            // Sets upload status 3 on the image data if it is present, otherwise
                            // on the signature data, before the metadata is added to the results.
                            attachmentMetaData.getImageData().setUploadStatus(3);
                        }else if(attachmentMetaData.getSignatureData() != null) {
                            attachmentMetaData.getSignatureData().setUploadStatus(3);
                        }
                        mAttachmentResponseList.add(attachmentMetaData);
                    }
                }else{
                    mAttachmentResponseList.add(null);
                }
                Timber.d("upload attachment counter success" + mAttachmentResponseList.size() + "  " + mUploadAttachmentMetaData.size());
                // Uses the same completion check as onFailure, so a failed item still lets the
                // batch run to its end.
                if(mProcessCounter == mUploadAttachmentMetaData.size()) {
                    // Posts the same list instance that the next uploadAttachment clears and
                    // refills.
                    mUploadAttachmentResponse.postValue(mAttachmentResponseList);
                } else {
                    processNextImage(attachmentUrl);
                }
            }

            @Override
            public void onFailure(Call<AttachmentResponse> call, Throwable t) {
                    mAttachmentResponseList.add(null);
                    Timber.d("upload attachment counter failure" + mAttachmentResponseList.size() + "  " + mUploadAttachmentMetaData.size());
                    if(mProcessCounter == mUploadAttachmentMetaData.size()) {
                        mUploadAttachmentResponse.postValue(mAttachmentResponseList);
                    } else {
                        processNextImage(attachmentUrl);
                    }
            }
        });
    }

    /**
     * Sends the text form-encoded to textUrl and reports by order ID. Observers get orderID when
     * the server's STATUS is "SUCCESS", and null on any other status, an empty body or a failure.
     */
    public void uploadTextData(String textUrl, String textData, final String orderID) {

        Call<UploadTextDataInB> call = ApiClient.getClient().create(ServerApi.class).
                uploadTextData(textUrl, RequestBody.create(MediaType.parse(TEXT_TYPE),
                        textData));
        Timber.d("check upload text data url is " + call.request().url().toString());
        call.enqueue(new Callback<UploadTextDataInB>() {
            @Override
            public void onResponse(Call<UploadTextDataInB> call, Response<UploadTextDataInB> response) {
                Timber.d("check upload text data url is" + response.isSuccessful());
                if(response.body() != null && response.body().STATUS.equals("SUCCESS")) {
                    mUploadTextResponse.postValue(orderID);
                }
                else{
                    mUploadTextResponse.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<UploadTextDataInB> call, Throwable t) {
                Timber.d("check upload text data url is fail");
                mUploadTextResponse.postValue(null);
            }
        });

    }

    public LiveData<String> getUploadTextResponse() {
        return mUploadTextResponse;
    }

    public LiveData<ArrayList<AttachmentMetaData>> getUploadAttachmentResponse() {
        return mUploadAttachmentResponse;
    }
}
