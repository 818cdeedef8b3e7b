/*
 * Defines a set of exception types, each paired with a static method that builds and throws it.
 * Every throw method creates its exception through one shared instance of the outer class, because
 * the types are non-static inner classes and need an enclosing object. The types split by
 * superclass. Those extending InvalidExchangeAttributeValueException carry attribute, tag,
 * connection or variable names, or a path or combination string. Those extending ExchangeException
 * carry a host name, path, folder name, error code or HTTP response code, or nothing at all. The
 * exceptions only store what they are given in public fields; no code here builds a message or
 * checks its arguments.
 */
package coldfusion.tagext.net.exchange;

// The exception types are inner classes, so they are created through this shared outer instance
public class ExchangeExceptions {
	/**
	 * Created once when the class initializes and then shared by every throw method. It has no
	 * fields, so sharing it adds no state to the exceptions. Each exception built through it keeps
	 * a reference to it as its enclosing instance.
	 */
	static private ExchangeExceptions attribExceptions = new ExchangeExceptions();
	
	/**
	 * The constructor argument is named attribName but is stored in recurrenceType, so read that
	 * field, not an attribName field, when handling this type.
	 */
	public class InvalidRecurrenceTypeException extends InvalidExchangeAttributeValueException{
		public String recurrenceType;
		public InvalidRecurrenceTypeException(String attribName){
			this.recurrenceType = attribName;
		}
	}
	
	/**
	 * Declared void, but it never returns normally: the only statement is a throw. The compiler
	 * does not know that, so a caller that must return a value still needs a return or throw after
	 * the call.
	 */
	public static void throwInvalidRecurrenceTypeException(String attribName) throws InvalidRecurrenceTypeException{
		throw attribExceptions.new InvalidRecurrenceTypeException(attribName);
	}	
	
	/**
	 * Carries only the tag name, not the UIDs themselves, so a handler can name the tag but not
	 * list the offending identifiers.
	 */
	public class MultipleUIDsInModifyActionException extends InvalidExchangeAttributeValueException{
		public String tagName;
		
		public MultipleUIDsInModifyActionException(String tagName){
			this.tagName = tagName;
		}
	}
	
	public static void throwMultipleUIDsInModifyActionException(String tagName) throws MultipleUIDsInModifyActionException{
		throw attribExceptions.new MultipleUIDsInModifyActionException(tagName);
	}	
	
	/**
	 * Kept apart from NonPositiveValueException so a handler can tell a rejected negative value
	 * from a rejected zero. The constructor stores the name as given, so a null name passes
	 * through.
	 */
	public class NegativeValueException extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public NegativeValueException(String attribName){
			this.attribName = attribName;
		}
	}
	
	public static void  throwNegativeValueException(String attribName) throws  NegativeValueException{
		throw attribExceptions.new  NegativeValueException(attribName);
	}

	
	/**
	 * Differs from NegativeValueException only by type. A catch on one does not catch the other,
	 * since both extend the attribute base class directly.
	 */
	public class NonPositiveValueException extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public NonPositiveValueException(String attribName){
			this.attribName = attribName;
		}
	}
	
	public static void  throwNonPositiveValueException(String attribName) throws  NonPositiveValueException{
		throw attribExceptions.new  NonPositiveValueException(attribName);
	}
	
	/**
	 * A general attribute-value failure. Catching it does not catch the more specific value types
	 * below, because each of them also extends InvalidExchangeAttributeValueException directly and
	 * not this class.
	 */
	public class InvalidAttributeValueException extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidAttributeValueException(String attribName){
			this.attribName = attribName;
		}
	}
	
	/**
	 * Holds both the bad key and the tag it appeared on. The constructor takes the attribute name
	 * first and the tag name second; swapping the arguments at a call site would compile but
	 * record them the wrong way round.
	 */
	public class InvalidAttributeKeyException extends InvalidExchangeAttributeValueException{
		public String attribName;
		public String tagName;
		public InvalidAttributeKeyException(String attribName, String tagName){
			this.attribName = attribName;
			this.tagName = tagName;
		}
	}
	
	/**
	 * Same shape and argument order as InvalidAttributeKeyException but a separate type, so
	 * filter-key failures can be caught apart from general key failures.
	 */
	public class InvalidFilterAttributeKeyException extends InvalidExchangeAttributeValueException{
		public String attribName;
		public String tagName;
		public InvalidFilterAttributeKeyException(String attribName, String tagName){
			this.attribName = attribName;
			this.tagName = tagName;
		}
	}
	
	/**
	 * Only the single-name attribute-value case gets a thrower here. The two key exceptions
	 * declared above are thrown by methods placed further down the class.
	 */
	public static void  throwInvalidAttributeValueException(String attribName) throws  InvalidAttributeValueException{
		throw attribExceptions.new  InvalidAttributeValueException(attribName);
	}


	/**
	 * The given name is stored in the field spelled connectionAttirbute; code reading it must use
	 * that exact spelling.
	 */
	public class InvalidConnectionActionException extends InvalidExchangeAttributeValueException{
		public String connectionAttirbute;
		
		public InvalidConnectionActionException(String attribName){
			this.connectionAttirbute =attribName;
		}
	}


	public static void  throwInvalidConnectionActionException(String attribName) throws  InvalidConnectionActionException{
		throw attribExceptions.new  InvalidConnectionActionException(attribName);
	}
	
	
	/**
	 * Stores the given name in emailAttribute, not attribName, so handlers must cast to this type
	 * to read it.
	 */
	public class InvalidEmailException extends InvalidExchangeAttributeValueException{
		public String emailAttribute;
		
		public InvalidEmailException(String attribName){
			this.emailAttribute = attribName;
		}
	}
	

	public static void  throwInvalidEmailException(String attribName) throws  InvalidEmailException{
		throw attribExceptions.new  InvalidEmailException(attribName);
	}	
	
	
	/**
	 * Stores three strings by position with no names tied to them. The meaning of attrib1, attrib2
	 * and attrib3 depends entirely on the order the caller passes them.
	 */
	public class InvalidRecurrenceFrequency extends InvalidExchangeAttributeValueException{
		public String attrib1;
		public String attrib2;
		public String attrib3;
		
		
		public InvalidRecurrenceFrequency(String attrib1, String attrib2, String attrib3){
			this.attrib1 = attrib1;
			this.attrib2 = attrib2;
			this.attrib3 = attrib3;
		}
	}
	
	
	/**
	 * Passes the three strings through in the same order. For example, a call with ("a", "b", "c")
	 * leaves attrib1 = "a", attrib2 = "b" and attrib3 = "c".
	 */
	public static void  throwInvalidRecurrenceFrequency(String attrib1, String attrib2, String attrib3) throws  InvalidRecurrenceFrequency{
		throw attribExceptions.new  InvalidRecurrenceFrequency(attrib1, attrib2, attrib3);
	}
	
	
	/**
	 * Month, day, days and week values each get their own type with the same single field, so a
	 * catch block can react to one calendar field without catching the others.
	 */
	public class InvalidExchangeMonthValue extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidExchangeMonthValue(String name){
			this.attribName = name;
		}
	}
	
	public static void  throwInvalidExchangeMonthValue(String name) throws  InvalidExchangeMonthValue{
		throw attribExceptions.new  InvalidExchangeMonthValue(name);
	}
	
	
	public class InvalidExchangeDayValue extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidExchangeDayValue(String name){
			this.attribName = name;
		}
	}
	
	public static void  throwInvalidExchangeDayValue(String name) throws  InvalidExchangeDayValue{
		throw attribExceptions.new  InvalidExchangeDayValue(name);
	}
	
	
	/**
	 * Distinct from InvalidExchangeDayValue despite the near-identical name. Catching one does not
	 * catch the other.
	 */
	public class InvalidExchangeDaysValue extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidExchangeDaysValue(String name){
			this.attribName = name;
		}
	}
	
	public static void  throwInvalidExchangeDaysValue(String name) throws  InvalidExchangeDaysValue{
		throw attribExceptions.new  InvalidExchangeDaysValue(name);
	}
	
	
	public class InvalidExchangeWeekValue extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidExchangeWeekValue(String name){
			this.attribName = name;
		}
	}
	
	public static void  throwInvalidExchangeWeekValue(String name) throws  InvalidExchangeWeekValue{
		throw attribExceptions.new  InvalidExchangeWeekValue(name);
	}	
	
	
	/**
	 * Like the other single-name types, the constructor parameter here is called name but ends up
	 * in attribName.
	 */
	public class InvalidCalendarResponseType extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidCalendarResponseType(String name){
			this.attribName = name;
		}
	}
	
	public static void  throwInvalidCalendarResponseType(String name) throws  InvalidCalendarResponseType{
		throw attribExceptions.new  InvalidCalendarResponseType(name);
	}	
	
	
	/**
	 * The numeric, boolean, string and date types are parallel and unrelated to each other. To
	 * cover all of them in one place, catch InvalidExchangeAttributeValueException.
	 */
	public class InvalidNumericValueException extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidNumericValueException(String name){
			this.attribName = name;
		}
	}
	
	public static void  throwInvalidNumericValueException(String name) throws  InvalidNumericValueException{
		throw attribExceptions.new  InvalidNumericValueException(name);
	}
	
	
	public class InvalidBooleanValueException extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidBooleanValueException(String name){
			this.attribName = name;
		}
	}
	
	public static void  throwInvalidBooleanValueException(String name) throws  InvalidBooleanValueException{
		throw attribExceptions.new  InvalidBooleanValueException(name);
	}	
	

	public class InvalidStringValueException extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidStringValueException(String name){
			this.attribName = name;
		}
	}
	
	public static void  throwInvalidStringValueException(String name) throws  InvalidStringValueException{
		throw attribExceptions.new  InvalidStringValueException(name);
	}	
	
	
	/**
	 * Stores only the attribute name, not the rejected date value.
	 */
	public class InvalidDateValueException extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidDateValueException(String name){
			this.attribName = name;
		}
	}
	
	public static void  throwInvalidDateValueException(String name) throws  InvalidDateValueException{
		throw attribExceptions.new  InvalidDateValueException(name);
	}	
	
	
	/**
	 * Parent of InvalidPriorityException and InvalidLabelException, so a catch for this type also
	 * catches those two.
	 */
	public class InvalidImportanceException extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidImportanceException(String name){
			this.attribName = name;
		}
	}
	
	public static void  throwInvalidImportanceException(String name) throws  InvalidImportanceException{
		throw attribExceptions.new  InvalidImportanceException(name);
	}	
	
	/**
	 * Adds no fields. The name goes through super into the inherited attribName, so a handler for
	 * the parent type reads it the same way.
	 */
	public class InvalidPriorityException extends InvalidImportanceException{
		public InvalidPriorityException(String name){
			super(name);
		}
	}
	
	/**
	 * This method sits before the class it throws, which Java allows because member order in a
	 * class body does not affect visibility.
	 */
	public static void  throwInvalidLabelException(String name) throws  InvalidLabelException{
		throw attribExceptions.new  InvalidLabelException(name);
	}
	
	/**
	 * Shares attribName with its parent through the super call, just as InvalidPriorityException
	 * does.
	 */
	public class InvalidLabelException extends InvalidImportanceException{
		public InvalidLabelException(String name){
			super(name);
		}
	}
	public static void  throwInvalidPriorityException(String name) throws  InvalidPriorityException{
		throw attribExceptions.new  InvalidPriorityException(name);
	}
	
	
	/**
	 * Records both the attribute name and the connection name. The constructor takes them in that
	 * order.
	 */
	public class InvalidConnectionException extends InvalidExchangeAttributeValueException{
		public String attribName;
		public String connectionName;
		
		public InvalidConnectionException(String attribName, String connectionName){
			this.attribName = attribName;
			this.connectionName = connectionName;
		}
	}
	
	public static void  throwInvalidConnectionException(String attribName, String connectionName) throws InvalidConnectionException{
		throw attribExceptions.new  InvalidConnectionException(attribName, connectionName);
	}	
	
	
	/**
	 * Same fields and argument order as InvalidConnectionException but a separate type. A catch
	 * for one does not catch the other.
	 */
	public class ConnectionClosedException extends InvalidExchangeAttributeValueException{
		public String attribName;
		public String connectionName;
		
		public ConnectionClosedException(String attribName, String connectionName){
			this.attribName = attribName;
			this.connectionName = connectionName;
		}
	}
	
	public static void  throwConnectionClosedException(String attribName, String connectionName) throws ConnectionClosedException{
		throw attribExceptions.new  ConnectionClosedException(attribName, connectionName);
	}	
	
	
	
	/**
	 * Keeps the rejected path alongside the attribute name, so a handler can report which
	 * directory failed.
	 */
	public class InvalidAttachmentDirectoryException extends InvalidExchangeAttributeValueException{
		public String attribName;
		public String pathValue;
		
		public InvalidAttachmentDirectoryException(String attribName, String pathValue){
		// Assigns the first argument to attribName and the second to pathValue.
		this.attribName = attribName;
			this.pathValue = pathValue;
		}
	
	}

	public static void  throwInvalidAttachmentDirectoryException(String attribName, String pathValue) throws InvalidAttachmentDirectoryException{
		throw attribExceptions.new InvalidAttachmentDirectoryException(attribName, pathValue);
	}
	
	
	public class InvalidSensitivityException extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidSensitivityException(String attribName){
			this.attribName = attribName;
		}
	}
	
	public static void  throwInvalidSensitivityException(String attribName) throws InvalidSensitivityException{
		throw attribExceptions.new InvalidSensitivityException(attribName);
	}
	
	
	public class InvalidMailingAddressType extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidMailingAddressType(String attribName){
			this.attribName = attribName;
		}
	}
	
	public static void  throwInvalidMailingAddressType(String attribName) throws InvalidMailingAddressType{
		throw attribExceptions.new InvalidMailingAddressType(attribName);
	}
	
	
	/**
	 * Single-name type like its neighbours; the struct content itself is not kept.
	 */
	public class InvalidStructValueException extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidStructValueException(String name){
			this.attribName = name;
		}
	}
	
	public static void  throwInvalidStructValueException(String name) throws InvalidStructValueException{
		throw attribExceptions.new InvalidStructValueException(name);
	}	
	
	
	/**
	 * No fields and no declared constructor, so the default one calls the no-argument constructor
	 * of InvalidExchangeAttributeValueException.
	 */
	public class InvalidStartEndTimeException extends InvalidExchangeAttributeValueException{
		
	}
	
	/**
	 * Takes no arguments because the exception carries nothing to describe which start or end time
	 * was wrong.
	 */
	public static void  throwInvalidStartEndTimeException() throws InvalidStartEndTimeException{
		throw attribExceptions.new InvalidStartEndTimeException();
	}
	
	
	/**
	 * From here the types extend ExchangeException instead of the attribute base class. A catch
	 * for one family does not catch the other unless the two base classes are related in a way not
	 * declared in this class.
	 */
	public class ExchangeAttachmentIOException extends ExchangeException{
		public String path;
		
		public ExchangeAttachmentIOException(String path){
			this.path = path;
		}
	}
	
	public static void  throwExchangeAttachmentIOException(String path) throws ExchangeAttachmentIOException{
		throw attribExceptions.new ExchangeAttachmentIOException(path);
	}
	
	
	/**
	 * Carries no data. Any detail about the failure is lost unless the caller records it
	 * separately.
	 */
	public class ExchangeConnectionException extends ExchangeException{
		
		
	}
	
	public static void  throwExchangeConnectionException() throws ExchangeConnectionException{
		throw attribExceptions.new ExchangeConnectionException();
	}
	
	
	/**
	 * Keeps the code as a String, unlike ExchangeHttpException, which keeps an int.
	 */
	public class GenericExchangeActionException extends ExchangeException{
		public String errorCode;
		public GenericExchangeActionException(String errorCode){
			this.errorCode = errorCode;
		}		
	}
	
	public static void  throwGenericExchangeActionException(String errorCode) throws GenericExchangeActionException{
		throw attribExceptions.new GenericExchangeActionException(errorCode);
	}
	
	
	/**
	 * Separate from ResourceNotFoundException and MailFolderNotFoundException further down; each
	 * must be caught by its own type or by ExchangeException.
	 */
	public class MailResourceNotFoundException extends ExchangeException{
		
		
	}
	
	public static void  throwMailResourceNotFoundException() throws MailResourceNotFoundException{
		throw attribExceptions.new MailResourceNotFoundException();
	}
	
	
	
	public class ExchangeLoginException extends ExchangeException{
		
		
	}
	
	public static void  throwExchangeLoginException() throws ExchangeLoginException{
		throw attribExceptions.new ExchangeLoginException();
	}
	
	
	/**
	 * Distinct from NewUIDNotFoundException declared below, although both signal a missing UID and
	 * carry no data.
	 */
	public class ExchangeUIDNotFoundException extends ExchangeException{
		
		
	}
	
	public static void  throwExchangeUIDNotFoundException() throws ExchangeUIDNotFoundException{
		throw attribExceptions.new ExchangeUIDNotFoundException();
	}
	
	
	/**
	 * Throw method for the key exception declared near the top. Arguments go through in the same
	 * attribute-then-tag order.
	 */
	public static void  throwInvalidAttributeKeyException(String attribName, String tagName) throws InvalidAttributeKeyException{
		throw attribExceptions.new InvalidAttributeKeyException(attribName, tagName);
	}
	
	/**
	 * Mirrors the method above for the filter variant, again passing the attribute name before the
	 * tag name.
	 */
	public static void  throwInvalidFilterAttributeKeyException(String attribName, String tagName) throws InvalidFilterAttributeKeyException{
		throw attribExceptions.new InvalidFilterAttributeKeyException(attribName, tagName);
	}

	
	/**
	 * Uses the field name attributeName rather than the attribName used by most other types, so
	 * handlers must name it exactly.
	 */
	public class InvalidTaskStatusException extends InvalidExchangeAttributeValueException{
		public String attributeName;
		
		public InvalidTaskStatusException(String attribName){
			this.attributeName = attribName;
		}
	}
	

	public static void  throwInvalidTaskStatusException(String attribName) throws InvalidTaskStatusException{
		throw attribExceptions.new InvalidTaskStatusException(attribName);
	}
	
	
	
	/**
	 * Same shape as InvalidTaskStatusException, including the attributeName spelling.
	 */
	public class InvalidPercentException extends InvalidExchangeAttributeValueException{
		public String attributeName;
		
		public InvalidPercentException(String attribName){
			this.attributeName = attribName;
		}
	}
	

	public static void  throwInvalidPercentException(String attribName) throws InvalidPercentException{
		throw attribExceptions.new InvalidPercentException(attribName);
	}
	
	
	/**
	 * Holds a variable name in varName rather than an attribute name.
	 */
	public class InvalidConnectionVariableException extends InvalidExchangeAttributeValueException{
		public String varName;
		
		public InvalidConnectionVariableException(String varName){
			this.varName = varName;
		}
	}
	
	public static void  throwInvalidConnectionVariableException(String varName) throws InvalidConnectionVariableException{
		throw attribExceptions.new InvalidConnectionVariableException(varName);
	}
	
	public class InvalidProtocolException extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public InvalidProtocolException(String attribName){
			this.attribName = attribName;
		}
	}
	
	public static void  throwInvalidProtocolException(String attribName) throws InvalidProtocolException{
		throw attribExceptions.new InvalidProtocolException(attribName);
	}
	
	
	/**
	 * Carries no data, like ExchangeUIDNotFoundException.
	 */
	public class NewUIDNotFoundException extends ExchangeException{
		
		
	}
	
	public static void  throwNewUIDNotFoundException() throws NewUIDNotFoundException{
		throw attribExceptions.new NewUIDNotFoundException();
	}
	
	
	/**
	 * A separate type from ExchangeLoginException, so HTTPS login failures can be told apart from
	 * other login failures.
	 */
	public class ExchangeHttpsLoginException extends ExchangeException{
		
		
	}
	
	public static void  throwExchangeHttpsLoginException() throws ExchangeHttpsLoginException{
		throw attribExceptions.new ExchangeHttpsLoginException();
	}
	
	
	/**
	 * The fields are declared combination first, but the constructor takes the tag name first and
	 * the combination second.
	 */
	public class InvalidFilterAttribComboException extends InvalidExchangeAttributeValueException{
		public String validCombination;
		public String tagName;
		
		public InvalidFilterAttribComboException(String tagName, String validCombo){
			this.tagName = tagName;
			this.validCombination = validCombo;
		}
	}
	
	/**
	 * Passes tagName then validCombo, matching the constructor's order.
	 */
	public static void throwInvalidFilterAttribComboException(String tagName, String validCombo) throws InvalidFilterAttribComboException{
		throw attribExceptions.new InvalidFilterAttribComboException(tagName,validCombo);
	}
	
	
	/**
	 * A fixed case of the combo exception that needs no arguments. It always records tag
	 * "CFExchangeFilter" with the valid combination "name,from,to".
	 */
	public static void throwInvalidFilterAttributesForDateExcpetion() throws InvalidFilterAttribComboException{
		throw attribExceptions.new InvalidFilterAttribComboException("CFExchangeFilter", "name,from,to");
	}
	
	
	/**
	 * Stores the given name in the field type.
	 */
	public class InvalidMessageTypeException extends InvalidExchangeAttributeValueException{
		public String type;
		
		public InvalidMessageTypeException(String attribName){
			this.type = attribName;
		}
	}
	
	public static void throwInvalidMessageTypeException(String attribName) throws InvalidMessageTypeException{
		throw attribExceptions.new InvalidMessageTypeException(attribName);
	}
	
	
	/**
	 * Separate from the value-format exceptions, so an empty value can be handled apart from a
	 * badly formed one.
	 */
	public class EmptyAttributeValueException extends InvalidExchangeAttributeValueException{
		public String attribName;
		
		public EmptyAttributeValueException(String attribName){
			this.attribName = attribName;
		}
	}
	
	public static void throwEmptyAttributeValueException(String attribName) throws EmptyAttributeValueException{
		throw attribExceptions.new EmptyAttributeValueException(attribName);
	}
	
	
	/**
	 * Keeps the folder name that could not be found.
	 */
	public class MailFolderNotFoundException extends ExchangeException{
		public String folderName;
		
		public MailFolderNotFoundException(String folderName){
			this.folderName = folderName;
		}
		
	}
	
	public static void throwMailFolderNotFoundException(String folderName) throws MailFolderNotFoundException{
		throw attribExceptions.new MailFolderNotFoundException(folderName);
	}
	
	
	/**
	 * This and the following no-argument types up to InsufficientStorageException carry no fields.
	 * A handler can only act on which type was thrown.
	 */
	public class AccessDeniedException extends ExchangeException{
		
		
	}
	
	public static void throwAccessDeniedException() throws AccessDeniedException{
		throw attribExceptions.new AccessDeniedException();
	}
	
	
	public class BadExchangeRequestException extends ExchangeException{
		
		
	}
	
	/**
	 * The method name omits the word Exchange used in the class name BadExchangeRequestException,
	 * so searching by the class name will not find this method.
	 */
	public static void throwBadRequestException() throws BadExchangeRequestException{
		throw attribExceptions.new BadExchangeRequestException();
	}
	
	
	public class ForbiddenRequestException extends ExchangeException{
		
		
	}
	
	public static void throwForbiddenRequestException() throws ForbiddenRequestException{
		throw attribExceptions.new ForbiddenRequestException();
	}
	
	
	/**
	 * Not related to MailResourceNotFoundException; both extend ExchangeException directly.
	 */
	public class ResourceNotFoundException extends ExchangeException{
	
	}
	
	public static void throwResourceNotFoundException() throws ResourceNotFoundException{
		throw attribExceptions.new ResourceNotFoundException();
	}
	
	
	public class ProxyAuthenticationRequiredException extends ExchangeException{
		
		
	}
	
	public static void throwProxyAuthenticationRequiredException() throws ProxyAuthenticationRequiredException{
		throw attribExceptions.new ProxyAuthenticationRequiredException();
	}
	

	public class RequestTimeoutException extends ExchangeException{
		
	}
	
	public static void throwRequestTimeoutException() throws RequestTimeoutException{
		throw attribExceptions.new RequestTimeoutException();
	}
	

	public class ResourceConflictException extends ExchangeException{
		
	}
	
	public static void throwResourceConflictException() throws ResourceConflictException{
		throw attribExceptions.new ResourceConflictException();
	}
	

	public class ResourceLostException extends ExchangeException{
		
	}
	
	public static void throwResourceLostException() throws ResourceLostException{
		throw attribExceptions.new ResourceLostException();
	}
	

	public class RequestEntityLargeException extends ExchangeException{
		
	}
	
	public static void throwRequestEntityLargeException() throws RequestEntityLargeException{
		throw attribExceptions.new RequestEntityLargeException();
	}
	

	public class ResourceLockedException extends ExchangeException{
		
	}
	
	public static void throwResourceLockedException() throws ResourceLockedException{
		throw attribExceptions.new ResourceLockedException();
	}

	
	public class ExchangeRequestFailedException extends ExchangeException{
		
	}
	
	public static void throwExchangeRequestFailedException() throws ExchangeRequestFailedException{
		throw attribExceptions.new ExchangeRequestFailedException();
	}
	
	
	public class InsufficientSpaceException extends ExchangeException{
		
	}
	
	public static void throwInsufficientSpaceException() throws InsufficientSpaceException{
		throw attribExceptions.new InsufficientSpaceException();
	}
	
	
	/**
	 * Differs from ExchangeServiceUnavailableException, which also records the host name. Catching
	 * one does not catch the other.
	 */
	public class ServiceUnavailableException extends ExchangeException{
		
	}
	
	public static void throwServiceUnavailableException() throws ServiceUnavailableException{
		throw attribExceptions.new ServiceUnavailableException();
	}
	
	
	/**
	 * Sits beside InsufficientSpaceException as an unrelated type, so the two must be caught
	 * separately.
	 */
	public class InsufficientStorageException extends ExchangeException{
		
	}
	
	public static void throwInsufficientStorageException() throws InsufficientStorageException{
		throw attribExceptions.new InsufficientStorageException();
	}
	
	
	
	/**
	 * Unrelated to AccessDeniedException; each needs its own catch or a catch on
	 * ExchangeException.
	 */
	public class ExchangeConnectionAccessDeniedException extends ExchangeException{
		
	}
	
	public static void throwExchangeConnectionAccessDeniedException() throws ExchangeConnectionAccessDeniedException{
		throw attribExceptions.new ExchangeConnectionAccessDeniedException();
	}
	
	
	/**
	 * This and the following host-based types store only the host name, except
	 * ConnectionException, which adds the server message.
	 */
	public class UnknownExchangeHostException extends ExchangeException{
		public String hostName;
		
		public UnknownExchangeHostException(String hostName){
			this.hostName = hostName;
		}
		
	}
	
	public static void throwUnknownExchangeHostException(String host) throws UnknownExchangeHostException{
		throw attribExceptions.new UnknownExchangeHostException(host);
	}
	
	
	public class ConnectionRefusedException extends ExchangeException{
		public String hostName;
		
		public ConnectionRefusedException(String hostName){
			this.hostName = hostName;
		}
		
	}
	
	public static void throwConnectionRefusedException(String host) throws ConnectionRefusedException{
		throw attribExceptions.new ConnectionRefusedException(host);
	}
	
	
	public class ConnectionTimeoutException extends ExchangeException{
		public String hostName;
		
		public ConnectionTimeoutException(String hostName){
			this.hostName = hostName;
		}
		
	}
	
	public static void throwConnectionTimeoutException(String host) throws ConnectionTimeoutException{
		throw attribExceptions.new ConnectionTimeoutException(host);
	}
	
	
	
	/**
	 * Keeps the host name and the server's message text together. The constructor takes the host
	 * first.
	 */
	public class ConnectionException extends ExchangeException{
		public String hostName;
		public String serverMsg;
		
		public ConnectionException(String hostName, String serverMsg){
			this.hostName = hostName;
			this.serverMsg = serverMsg;
		}
		
	}
	
	/**
	 * Forwards host and serverMsg in that order, so the second argument ends up in serverMsg.
	 */
	public static void throwConnectionException(String host, String serverMsg) throws ConnectionException{
		throw attribExceptions.new ConnectionException(host,serverMsg);
	}
	
	
	public class ExchangeServiceUnavailableException extends ExchangeException{
		public String hostName;
		
		public ExchangeServiceUnavailableException(String hostName){
			this.hostName = hostName;
		}
		
	}
	
	public static void throwExchangeServiceUnavailableException(String host) throws ExchangeServiceUnavailableException{
		throw attribExceptions.new ExchangeServiceUnavailableException(host);
	}
	
	
	public class ExchangeWebAppNotFoundException extends ExchangeException{
		public String hostName;
		
		public ExchangeWebAppNotFoundException(String hostName){
			this.hostName = hostName;
		}
		
	}
	
	public static void throwExchangeWebAppNotFoundException(String host) throws ExchangeWebAppNotFoundException{
		throw attribExceptions.new ExchangeWebAppNotFoundException(host);
	}
	
	
	/**
	 * Stores any int as given, with no range check. For example, 500 is kept as 500 and a negative
	 * code is kept unchanged.
	 */
	public class ExchangeHttpException extends ExchangeException{
		public int responseCode;
		
		public ExchangeHttpException(int responseCode){
			this.responseCode = responseCode;
		}
		
	}
	
	public static void throwExchangeHttpException(int code) throws ExchangeHttpException{
		throw attribExceptions.new ExchangeHttpException(code);
	}
	
	
	public class ExchangeSSLHandshakeException extends ExchangeException{
		/**
		 * The null initializer runs before the constructor body, which then overwrites it with the
		 * argument. The field ends up null only if null is passed.
		 */
		public String hostName= null;
		
		
		public ExchangeSSLHandshakeException(String host){
			hostName= host;
		}
		
	}
	
	public static void throwExchangeSSLHandshakeException(String hostName) throws ExchangeSSLHandshakeException{
		throw attribExceptions.new ExchangeSSLHandshakeException(hostName);
	}
	
	
	/**
	 * Same structure as ExchangeSSLHandshakeException. It is a separate type from the generic
	 * ExchangeHttpException, so it carries a host name rather than a response code.
	 */
	public class ExchangeHttp403Exception extends ExchangeException{
		public String hostName= null;
		
		
		public ExchangeHttp403Exception(String host){
			hostName= host;
		}
		
	}
	
	public static void throwExchangeHttp403Exception(String hostName) throws ExchangeHttp403Exception{
		throw attribExceptions.new ExchangeHttp403Exception(hostName);
	}
}
