/*
 * Common base type of the deployment errors declared in AppDeploymentExceptions.
 */
package coldfusion.appdeployment;

import coldfusion.runtime.NeoException;

public class AppDeploymentException extends NeoException {
}
