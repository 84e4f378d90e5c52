/*
 * Queries the terminal over HTTP and publishes what it learns through one-shot events: whether it
 * answers a ping, its adapter type and its software version. The requests also include a reboot
 * command. getInstance returns one shared repository whose three events are filled by the
 * asynchronous Retrofit callbacks. A caller first triggers a request method and then receives the
 * result by observing the matching getter's event. A second ping variant reports to a listener
 * instead of an event.
 */
package com.raltavia.oasis.repository.TerminalRepository;

import com.example.android.SingleLiveEvent;
import com.raltavia.oasis.model.inbound.pojo.Terminal.PingTerminal;
import com.raltavia.oasis.services.ApiClient;
import com.raltavia.oasis.services.api.TerminalApi;
import com.raltavia.oasis.utilities.helper.GsonUtil;
import com.raltavia.oasis.utilities.helper.TerminalUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class TerminalInformationRepository {

    private static TerminalInformationRepository mInstance;
    /**
     * Receives the adapter type parsed by getTerminalType, or an empty string when the call fails
     * or no matching line is found.
     */
    private SingleLiveEvent<String> mTerminalType = new SingleLiveEvent<>();
    /**
     * Receives the dotted version string produced by getTerminalSw.
     */
    private SingleLiveEvent<String> mTerminalSw = new SingleLiveEvent<>();
    /**
     * Receives the result of the event-based pingTerminal; the listener-based overload never
     * touches it.
     */
    private SingleLiveEvent<Boolean> mPingResponse = new SingleLiveEvent<>();

    private TerminalInformationRepository() {

    }

    public static TerminalInformationRepository getInstance() {
        if (mInstance == null) {
            mInstance = new TerminalInformationRepository();
        }
        return mInstance;
    }

    public void pingTerminal() {

        Call<PingTerminal> call = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).pingTerminal(TerminalUtil.pingTerminal());

        Timber.d("Connected to terminal is " + call.request().url().toString());

        call.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(Call<PingTerminal> call, Response<PingTerminal> response) {
                Timber.d("ping call url Response " + response.isSuccessful());
                Timber.d(response.toString());

                if (response.isSuccessful()) {
                    if (response.body().status.equals("OK")) {
                        Timber.d("Connected to terminal Response SUCCESS");
                        // Only a successful HTTP response whose body status equals "OK" reaches
                        // true; every other outcome below posts false.
                        mPingResponse.postValue(true);
                    } else {
                        Timber.d("Connected to terminal Response NOT SUCCESS");
                        mPingResponse.postValue(false);
                    }
                } else {
                    mPingResponse.postValue(false);
                }
            }

            @Override
            public void onFailure(Call<PingTerminal> call, Throwable t) {
                Timber.d("Connected to terminal onFailure");
                mPingResponse.postValue(false);
            }
        });
    }

    /**
     * Runs the same ping request and uses the same decision rules as the overload above, but gives
     * the result to the supplied listener. Only that caller hears it, and the shared event is left
     * alone.
     */
    public void pingTerminal(final OnPingResponseListener onPingResponseListener) {

        Call<PingTerminal> call = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).pingTerminal(TerminalUtil.pingTerminal());

        Timber.d("Connected to terminal is " + call.request().url().toString());

        call.enqueue(new Callback<PingTerminal>() {
            @Override
            public void onResponse(Call<PingTerminal> call, Response<PingTerminal> response) {
                Timber.d("ping call url Response " + response.isSuccessful());
                Timber.d(response.toString());

                if (response.isSuccessful()) {
                    if (response.body().status.equals("OK")) {
                        Timber.d("Connected to terminal Response SUCCESS");
                        onPingResponseListener.onPingResponse(true);
                    } else {
                        Timber.d("Connected to terminal Response NOT SUCCESS");
                        onPingResponseListener.onPingResponse(false);
                    }
                } else {
                    // An error HTTP status is reported as not connected without reading the body.
                    onPingResponseListener.onPingResponse(false);
                }
            }

            @Override
            public void onFailure(Call<PingTerminal> call, Throwable t) {
                Timber.d("Connected to terminal onFailure");
                onPingResponseListener.onPingResponse(false);
            }
        });
    }

    /**
     * Reads the plain-text model response and keeps the value after "=" on the first line that
     * contains "AdapterType", matched case-insensitively. For example, the body
     * "Model=X\nadaptertype=B1" yields "B1". A matching line with no "=" yields "", and only the
     * second "="-separated part is kept, so "AdapterType=a=b" gives "a".
     */
    public void getTerminalType() {
        Timber.d("Fetching Terminal Model information");
        Call<ResponseBody> call = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).getTerminalModel();
        Timber.d("URL for terminal information : " + call.request().url());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String terminal = "";
                    try {
                        terminal = response.body().string();
                    } catch (IOException e) {
                        Timber.d("Error in response : " + e.getMessage());
                        e.printStackTrace();
                    }
                    String[] split = terminal.split("\n");
                    for (String line : split) {
                        if (line.toLowerCase().contains("AdapterType".toLowerCase())) {
                            String[] parts = line.split("=");
                            terminal = parts.length > 1 ? parts[1] : "";
                            break;
                        } else {
                            // Each non-matching line resets the result, so if no line matches, the
                            // empty string is posted rather than the raw body.
                            terminal = "";
                        }
                    }
                    // Nothing is posted for an unsuccessful HTTP status, so observers get no event
                    // in that case.
                    mTerminalType.postValue(terminal);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mTerminalType.postValue("");
            }
        });
    }

    /**
     * Reads the "version" field from the JSON response, strips the "WIFI_" text and quotation
     * marks, then turns the first non-digit separator into dots. For example, the value
     * "WIFI_4-1-7" becomes "4-1-7" and then "4.1.7".
     */
    public void getTerminalSw() {
        Timber.d("Fetching Terminal Model information");
        Call<ResponseBody> call = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).getTerminalSw();
        Timber.d("URL for terminal information : " + call.request().url());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Timber.d(response.body().toString());
                    try {
                        String version = GsonUtil.getInstance().jsonStringToJsonObject(response.body().string()).get("version").toString();
                        // The JSON element's toString keeps the surrounding quotes of a string
                        // value, which is why the quotation marks are removed here.
                        version = version.replace("WIFI_","").replace("\"","");
                        // The first non-digit character is used as the separator and turned into dots
                        int index = 0;
                        while (index < version.length() && Character.isDigit(version.charAt(index))) {
                            index++;
                        }
                        // An all-digit or empty version has no separator and is posted unchanged.
                        // Otherwise every occurrence of the first separator is replaced, not only
                        // the first one.
                        if (index < version.length()) {
                            char charAt = version.charAt(index);
                            String s = String.valueOf(charAt);
                            version = version.replace(s, ".");
                        }
                        mTerminalSw.postValue(version);

                    } catch (IOException e) {
                        // A read failure here posts nothing, unlike the failure path, which posts
                        // an empty string.
                        e.printStackTrace();
                    }
                } else {
                    // An unsuccessful HTTP status posts this fixed version string instead of a
                    // parsed one.
                    mTerminalSw.postValue("3.2.0.29");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.d("Failure when fetching terminal Sw: " + t.getMessage());
                mTerminalSw.postValue("");
            }
        });
    }

    /**
     * Sends the reboot request without waiting for an answer: both outcomes are only logged, and
     * nothing is posted to any event.
     */
    public void rebootTerminal() {

        Call<ResponseBody> call = ApiClient.getClient(TerminalUtil.getBaseTerminalUrl()).create(TerminalApi.class).rebootTerminal(998);

        Timber.d("Rebooting the terminal now");

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Timber.d("Rebooting terminal");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.d("Rebooting terminal failed");
            }
        });
    }

    public SingleLiveEvent<Boolean> getPingResponse() {
        return this.mPingResponse;
    }

    public SingleLiveEvent<String> getTerminalAdapterType() {
        return this.mTerminalType;
    }

    public SingleLiveEvent<String> getTerminalAdapterSw() {
        return this.mTerminalSw;
    }

    /**
     * Callback used by the listener-based pingTerminal; connected is true only for a successful
     * response with status "OK".
     */
    public interface OnPingResponseListener {
        void onPingResponse(boolean connected);
    }
}
