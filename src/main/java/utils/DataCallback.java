package utils;

// result of an asynchronous data request
public interface DataCallback {

    void onSuccess(Object data);

    void onFailure(Object data);
}
