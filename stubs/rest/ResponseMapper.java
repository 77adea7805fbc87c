// Stand-in for a Retrofit response-body Converter.
package rest;

import okhttp3.ResponseBody;
import retrofit2.Converter;

public interface ResponseMapper extends Converter<ResponseBody, Object> {
}
