package coldfusion.eventgateway;

import java.io.IOException;

import org.smpp.SmppObject;
import org.smpp.debug.FileDebug;
import org.smpp.debug.FileEvent;
import org.smpp.smscsim.DeliveryInfoSender;
import org.smpp.smscsim.PDUProcessorGroup;
import org.smpp.smscsim.SMSCListener;
import org.smpp.smscsim.SMSCListenerImpl;
import org.smpp.smscsim.ShortMessageStore;
import org.smpp.smscsim.SimulatorPDUProcessorFactory;
import org.smpp.smscsim.util.Table;

/**
 * The SMS test server (an SMSC simulator) the event service starts and stops. The opensmpp
 * Simulator is a console program; this drives the same listener, message store and delivery
 * sender with the port, users file and log directory given by the caller.
 */
public class SMSTestSimulator {

    private SMSCListener smscListener = null;
    private DeliveryInfoSender deliveryInfoSender = null;

    public synchronized void start(int port, String usersFile, String logDir) throws IOException {
        // A second start while the simulator runs is ignored, even with a different port or users
        // file.
        if (smscListener != null)
            return;
        // SmppObject's debug and event logs are static, so they apply to the whole process.
        SmppObject.setDebug(new FileDebug(logDir, "smscsim.dbg"));
        SmppObject.setEvent(new FileEvent(logDir, "smscsim.evt"));
        Table users = new Table(usersFile);
        PDUProcessorGroup processors = new PDUProcessorGroup();
        ShortMessageStore messageStore = new ShortMessageStore();
        DeliveryInfoSender sender = new DeliveryInfoSender();
        // The sender is started before the listener and stopped again if the listener fails to
        // start, so no sender thread is left running.
        sender.start();
        SimulatorPDUProcessorFactory factory = new SimulatorPDUProcessorFactory(processors, messageStore, sender, users);
        factory.setDisplayInfo(false);
        SMSCListener listener = new SMSCListenerImpl(port, true);
        listener.setPDUProcessorFactory(factory);
        try {
            listener.start();
        } catch (IOException e) {
            sender.stop();
            throw e;
        }
        // The fields are set only after the listener started, so isRunning stays false when start
        // throws.
        smscListener = listener;
        deliveryInfoSender = sender;
    }

    public synchronized void stop() throws IOException {
        if (smscListener == null)
            return;
        try {
            smscListener.stop();
        } finally {
            deliveryInfoSender.stop();
            smscListener = null;
            deliveryInfoSender = null;
        }
    }

    public synchronized boolean isRunning() {
        return smscListener != null;
    }
}
