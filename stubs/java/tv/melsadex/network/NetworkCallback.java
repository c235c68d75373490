// Stand-in for the melsadex ad SDK network layer: answer of a NetworkCall.
package tv.melsadex.network;

public interface NetworkCallback {
    void onFailure(NetworkCall networkCall, Exception e);

    void onResponse(NetworkCall networkCall, NetworkResponse networkResponse) throws java.io.IOException;
}
