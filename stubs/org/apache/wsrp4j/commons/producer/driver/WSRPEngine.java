// Stand-in for org.apache.wsrp4j.commons.producer.driver.WSRPEngine of Apache WSRP4J, served by no
// registry: the producer's engine, made once by the provider with its consumer registry, that the SOAP
// bindings hand their calls to. When the registry requires registration, a call whose registration
// handle is missing or unknown gets an InvalidRegistrationFault; a WSRPException of the provider's
// parts goes back as an OperationFailedFault with its message.
package org.apache.wsrp4j.commons.producer.driver;

import java.rmi.RemoteException;

import oasis.names.tc.wsrp.v1.types.BlockingInteractionResponse;
import oasis.names.tc.wsrp.v1.types.GetMarkup;
import oasis.names.tc.wsrp.v1.types.GetServiceDescription;
import oasis.names.tc.wsrp.v1.types.InvalidRegistrationFault;
import oasis.names.tc.wsrp.v1.types.MarkupResponse;
import oasis.names.tc.wsrp.v1.types.OperationFailedFault;
import oasis.names.tc.wsrp.v1.types.PerformBlockingInteraction;
import oasis.names.tc.wsrp.v1.types.RegistrationContext;
import oasis.names.tc.wsrp.v1.types.RegistrationData;
import oasis.names.tc.wsrp.v1.types.ServiceDescription;

import org.apache.wsrp4j.commons.exception.WSRPException;
import org.apache.wsrp4j.commons.producer.interfaces.ConsumerRegistry;
import org.apache.wsrp4j.commons.producer.provider.interfaces.Provider;

public class WSRPEngine {

    private static WSRPEngine instance;

    private final Provider provider;
    private final ConsumerRegistry consumerRegistry;

    public WSRPEngine(Provider provider, ConsumerRegistry consumerRegistry) {
        this.provider = provider;
        this.consumerRegistry = consumerRegistry;
        synchronized (WSRPEngine.class) {
            instance = this;
        }
    }

    /** The engine the provider made; an OperationFailedFault while there is none. */
    public static synchronized WSRPEngine getInstance() throws OperationFailedFault {
        if (instance == null) {
            throw failed("the WSRP producer is not initialized");
        }
        return instance;
    }

    public ServiceDescription getServiceDescription(GetServiceDescription request) throws RemoteException {
        RegistrationContext context = request.getRegistrationContext();
        // the service description is also what an unregistered consumer reads before registering
        if (context != null) {
            checkRegistration(context);
        }
        try {
            return provider.getDescriptionHandler().getServiceDescription(context, request.getDesiredLocales());
        } catch (WSRPException e) {
            throw failed(e.getMessage());
        }
    }

    public MarkupResponse getMarkup(GetMarkup request) throws RemoteException {
        checkRegistration(request.getRegistrationContext());
        try {
            return provider.getPortletInvoker().invokeGetMarkup(request);
        } catch (WSRPException e) {
            throw failed(e.getMessage());
        }
    }

    public BlockingInteractionResponse performBlockingInteraction(PerformBlockingInteraction request)
            throws RemoteException {
        checkRegistration(request.getRegistrationContext());
        try {
            return provider.getPortletInvoker().invokePerformBlockingInteraction(request);
        } catch (WSRPException e) {
            throw failed(e.getMessage());
        }
    }

    public RegistrationContext register(RegistrationData data) throws RemoteException {
        try {
            return consumerRegistry.register(data).getRegistrationContext();
        } catch (WSRPException e) {
            throw failed(e.getMessage());
        }
    }

    public void deregister(RegistrationContext context) throws RemoteException {
        if (context == null || context.getRegistrationHandle() == null
                || !consumerRegistry.check(context.getRegistrationHandle())) {
            throw new InvalidRegistrationFault();
        }
        consumerRegistry.deregister(context.getRegistrationHandle());
    }

    private void checkRegistration(RegistrationContext context) throws InvalidRegistrationFault {
        if (!consumerRegistry.isRegistrationRequired()) {
            return;
        }
        if (context == null || context.getRegistrationHandle() == null
                || !consumerRegistry.check(context.getRegistrationHandle())) {
            throw new InvalidRegistrationFault();
        }
    }

    private static OperationFailedFault failed(String reason) {
        OperationFailedFault fault = new OperationFailedFault();
        fault.setFaultReason(reason);
        return fault;
    }
}
