// Backend stand-in: one gateway api (scope/name). Returns the "result" part of the answer.
package backend;

public interface Api {
    Object call(Call call) throws ApiException;
}
