package module.okhttp3;

import java.io.IOException;

/**
 * Receives notification on HTTP responses.
 */
public interface Callback {

    /**
     * Called when the call fails before a response arrives.
     */
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
