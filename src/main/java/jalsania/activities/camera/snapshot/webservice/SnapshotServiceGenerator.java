/*
 * Builds Retrofit services for the camera partner API. The base URL comes from a string resource
 * plus "v1/", and Gson converts JSON. An OkHttp interceptor adds the API key header to every
 * request. The builders are static and shared, so each createService call rebuilds both the client
 * and Retrofit.
 */
package jalsania.activities.camera.snapshot.webservice;

import com.evneza.R;
import com.jalsania.android.core.util.Registry;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SnapshotServiceGenerator {
    /**
     * Resolved when the class loads, so Registry must already hold a context before the class is
     * first used.
     */
    private static final String BASE_URL = Registry.getContext().getString(R.string.camera_partner_url);
    private static final String VERSION = "v1/";
    private static final String API_KEY = "YOUR_API_KEY";

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(BASE_URL + VERSION)
            .addConverterFactory(GsonConverterFactory.create());

    private static Retrofit retrofit = builder.build();

    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    public static <S> S createService(Class<S> serviceClass) {
        // Clearing first keeps repeated calls from stacking duplicate header interceptors on the
        // shared builder.
        httpClient.interceptors().clear();
        httpClient.addInterceptor( chain -> {
            Request original = chain.request();
            Request request = original.newBuilder()
                    .header("x-Api-Key", API_KEY)
                    .build();

            return chain.proceed(request);
        });
        builder.client(httpClient.build());
        retrofit = builder.build();
        return retrofit.create(serviceClass);
    }
}
