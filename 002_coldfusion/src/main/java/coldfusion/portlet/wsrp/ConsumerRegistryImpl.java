package coldfusion.portlet.wsrp;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import oasis.names.tc.wsrp.v1.types.RegistrationContext;
import oasis.names.tc.wsrp.v1.types.RegistrationData;

import org.apache.wsrp4j.commons.exception.WSRPException;
import org.apache.wsrp4j.commons.producer.driver.RegistrationImpl;
import org.apache.wsrp4j.commons.producer.interfaces.ConsumerRegistry;
import org.apache.wsrp4j.commons.producer.interfaces.Registration;

/**
 * Maps registration handles to registrations. The map is synchronized per call, but iteration from
 * getAll is not guarded.
 */
public class ConsumerRegistryImpl implements ConsumerRegistry {

	private ProviderImpl provider;
	private Map registry;

	public ConsumerRegistryImpl(ProviderImpl provider) {
		registry = Collections.synchronizedMap(new HashMap());
		this.provider = provider;
	}
	
	public boolean isRegistrationRequired() {
		return provider.isRegistrationRequired();
	}
	
	//Register new item into this ConsumerRegistry
	public Registration register(RegistrationData registrationData)
	throws WSRPException {
		RegistrationImpl r = new RegistrationImpl(); 
		RegistrationContext rc = new RegistrationContext();
		
		// The handle is generated and checked before the put, but the check and the put are not
		// atomic across threads.
		rc.setRegistrationHandle(generateUniqueRegistrationHandle(registrationData));
		
		r.setRegistrationData(registrationData);
		r.setRegistrationContext(rc);
		registry.put(rc.getRegistrationHandle(),r);
		
		// Logging must never fail registration, so any exception here is ignored.
		try {
			System.out.print("Registered Consumer Handle: ");
			System.out.print(rc.getRegistrationHandle());
			if (registrationData.getConsumerName() != null) {
				System.out.print(" Name: ");
				System.out.print(registrationData.getConsumerName());
			}
			if (registrationData.getConsumerAgent() != null) {
				System.out.print(" Agent: ");
				System.out.println(registrationData.getConsumerAgent());
			} else {
				System.out.println();
			}
		} catch (Exception e) {}
		
		return r;
	}

	// Generates a registration handle from random data and the passed in
	// RegistrationData object, unique among the handles in this registry
	private String generateUniqueRegistrationHandle(RegistrationData registrationData) {		
		// First generate base
		StringBuffer base = new StringBuffer(registrationData.getConsumerName().length()*2);
		base.append(registrationData.getConsumerName());
		base.append(registrationData.getConsumerAgent());
		
		// Keep extending the handle until it is unique
		StringBuffer handle = new StringBuffer(32);
		Random r = new SecureRandom();
		// The handle is a base-36 random long followed by the base hash, for example
		// "3w5e11264sgsg" + "12345". Math.abs of Long.MIN_VALUE stays negative, so a leading "-"
		// is possible.
		handle.append(Long.toString(Math.abs(r.nextLong()), 36));
		handle.append(Math.abs(base.toString().hashCode()));
		
		while(check(handle.toString())) {
			handle.append(r.nextInt());
			// Past 255 characters the handle is cut back to 30 characters and given a fresh random
			// tail, so the loop cannot grow the handle without bound.
			if (handle.length() > 255) { // overflow - can't add anymore
				handle.setLength(30);;
				handle.append(Math.abs(r.nextInt()));
			}
		}
		return handle.toString();
	}
	
	//Modify registration for this ConsumerRegistry
	public void modify(String registrationHandle, Registration registration)
		throws WSRPException {
			// Overwrites or inserts the registration without checking that the handle exists.
			registry.put(registrationHandle, registration); 		
	}
	
	//Obtain a specific registration. Return null if not found.
	public Registration get(String regHandle) {
		return (Registration)registry.get(regHandle);
	}

	//Get an Iterator over all handle/registration entries in the registry
	public Iterator getAll() {
		// Entries are Map.Entry pairs of handle and registration. Callers iterating concurrently
		// with register or deregister should lock the map.
		return registry.entrySet().iterator();
	}
	
	//Remove the registration & reference information for the specified item 
	//from this ConsumerRegistry
	public void deregister(String regHandle) {  
		registry.remove(regHandle);
	}

	//Does this ConsumerRegistry have a record of the passed in regitration 
	//handle?
	public boolean check(String regHandle) {
		return registry.containsKey(regHandle);
	}
}
