/*
 * Turns a CFRestException raised while serving a REST request into an HTTP response whose entity
 * is a map of strings. toResponse logs the exception and unwraps its cause, going one level
 * further when that cause is a CFCInvocationException. A CustomException found this way goes to
 * handleCustomException, which takes the status from its error code and copies only its non-blank
 * fields. Any other cause goes to generateResponse, which answers 500 with just the message.
 */
package coldfusion.rest.provider;

import coldfusion.log.CFLogs;
import coldfusion.log.Logger;
import coldfusion.rest.method.dispatch.CFRestException;
import coldfusion.runtime.CFPage;
import coldfusion.runtime.Cast;
import coldfusion.runtime.CustomException;
import coldfusion.xml.rpc.CFCInvocationException;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

@Provider
public class CFExceptionMapper implements ExceptionMapper<CFRestException> {

    private static final Logger logger = CFLogs.SERVER_LOG;

    @Override
    public Response toResponse(CFRestException cause) {
        logger.error(cause);
        
        Map<String, String> responseContent = new HashMap<>();

        // The CFRestException itself only wraps the failure, so the response is built from its
        // cause.
        Throwable baseCause = cause.getCause();
        
        if(baseCause instanceof CFCInvocationException) {
            Throwable rootCause = ((CFCInvocationException) baseCause).getCause();
            if (rootCause instanceof CustomException) {
                return handleCustomException(responseContent, rootCause);
            }
            // A CFCInvocationException whose cause is not a CustomException still yields a plain
            // 500 built from that inner cause.
            return generateResponse(responseContent, rootCause);
        } else if (baseCause instanceof CustomException) {
            return handleCustomException(responseContent, baseCause);
        } else {
            return generateResponse(responseContent, baseCause);
        }
    }

    private Response handleCustomException(Map<String, String> responseContent, Throwable rootCause) {
        CustomException root = (CustomException) rootCause;
        // The status stays 500 when the error code is null or blank; for example "404" gives a 404
        // response, while "abc" throws InvalidHTTPStatusException instead of returning a response.
        int status = 500; // default status for internal server error.

        String errorCode = root.getErrorCode();
        if(null != errorCode) {
            if(errorCode.trim().length() > 0) {
                try {
                    status = Cast._int(errorCode);
                } catch (Cast.NumberConversionException e) {
                    throw new CFPage.InvalidHTTPStatusException(errorCode);
                }
            }
        }

        // Each field is added only when it is non-null and not all whitespace, so a message of "
        // " leaves no "Message" key.
        String message = root.getMessage();
        if(null != message){
            if(message.trim().length() > 0){
                responseContent.put("Message", message);
            }
        }

        String type = root.getType();
        if(null != type){
            if(type.trim().length() > 0){
                responseContent.put("Type", type);
            }
        }

        String detail = root.getDetail();
        if(null != detail){
            if(detail.trim().length() > 0){
                responseContent.put("Detail", detail);
            }
        }

        String extendedInfo = root.getExtendedInfo();
        if(null != extendedInfo){
            if(extendedInfo.trim().length() > 0){
                responseContent.put("ExtendedInfo", extendedInfo);
            }
        }

        Response.ResponseBuilder resBuilder = Response.status(status);
        resBuilder.entity(responseContent);
        Response response = resBuilder.build();

        return response;
    }

    private Response generateResponse(Map<String, String> responseContent, Throwable baseCause) {
        // The entity holds a single "Message" key, whose value may be null if the cause has no
        // message.
        Response.ResponseBuilder resBuilder = Response.status(Response.Status.INTERNAL_SERVER_ERROR);
        responseContent.put("Message", baseCause.getMessage());
        resBuilder.entity(responseContent);
        Response response = resBuilder.build();

        return response;
    }
}
