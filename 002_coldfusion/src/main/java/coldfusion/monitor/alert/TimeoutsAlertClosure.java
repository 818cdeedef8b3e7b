/*
 * Declares an empty package-private class with no members.
 */
package coldfusion.monitor.alert;

class TimeoutsAlertClosure {
}
