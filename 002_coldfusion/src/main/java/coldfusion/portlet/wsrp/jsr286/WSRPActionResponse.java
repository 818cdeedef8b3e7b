/*
 * Collects what a JSR 286 action produced (mode and window-state changes, render parameters, a
 * redirect) and converts it into a WSRP BlockingInteractionResponse. Mode and state start from the
 * action request, and the setters raise the changed flags only when given a different value.
 * getBlockingInteractionResponse reads this state when it runs, so it reflects only setter calls
 * made before it.
 */
package coldfusion.portlet.wsrp.jsr286;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;

import oasis.names.tc.wsrp.v1.types.BlockingInteractionResponse;
import oasis.names.tc.wsrp.v1.types.SessionContext;
import oasis.names.tc.wsrp.v1.types.UpdateResponse;

public class WSRPActionResponse extends WSRPPortletResponse implements
      ActionResponse {

	private PortletMode mode;
	private boolean     modeChanged  = false;
	private WindowState state;
	private boolean     stateChanged = false;
	private BlockingInteractionResponse blockingInteractionResponse;
	private UpdateResponse updateResponse;
	private WSRPActionRequest             actionRequest;

	/**
	 * Maps each render parameter name to a String[] of values. getBlockingInteractionResponse
	 * encodes it as navigational state.
	 */
	private Map         renderParameters = new HashMap();

	public WSRPActionResponse(HttpServletResponse httpResponse,
	      WSRPActionRequest actionRequest) {
		super(httpResponse, actionRequest);
		mode = actionRequest.getPortletMode();
		state = actionRequest.getWindowState();
		blockingInteractionResponse = new BlockingInteractionResponse();
		updateResponse = new UpdateResponse();
		this.actionRequest = actionRequest;
	}

	public BlockingInteractionResponse getBlockingInteractionResponse() {
		// When a redirect URL has been set, the update response is not built and only the redirect
		// is returned.
		if (blockingInteractionResponse.getRedirectURL() == null) {
			if (modeChanged)
				updateResponse.setNewMode("wsrp:" + mode.toString().toLowerCase()); //$NON-NLS-1$
			if (stateChanged)
				updateResponse.setNewWindowState("wsrp:" + state.toString().toLowerCase()); //$NON-NLS-1$

			// getSession(false) does not create a session. A session context is sent only when one
			// already exists, with its expiry taken from the maximum inactive interval in seconds.
			HttpSession session = actionRequest.getSession(false);
			if (session != null) {
				SessionContext sessionContext = new SessionContext();
				sessionContext
				      .setExpires(session.getMaxInactiveInterval());
				sessionContext.setSessionID(session.getId());
				updateResponse.setSessionContext(sessionContext);
			}
			// Every render parameter set during the action goes back to the consumer inside this
			// navigational-state string.
			String navState = WSRPPortletURL.encodeMap(renderParameters);
			updateResponse.setNavigationalState(navState);

			blockingInteractionResponse.setUpdateResponse(updateResponse);
			
		}
		return blockingInteractionResponse;
	}
	@Override
	public void sendRedirect(String location) {
		blockingInteractionResponse.setRedirectURL(location);
	}

	@Override
	public void sendRedirect(String location, String renderUrlParamName)

	throws IOException {
		// renderUrlParamName is ignored, so this behaves exactly like the one-argument form.
		sendRedirect(location);
	}

	public PortletMode getPortletMode() {
		return mode;
	}


	public Map getRenderParameterMap() {

		return renderParameters;
	}

	public WindowState getWindowState() {
		return state;
	}

	@Override
	public void removePublicRenderParameter(String name) {
		
		renderParameters.remove(name);

	}



	@Override
	public void setEvent(QName name, Serializable value) {

	}

	@Override
	public void setEvent(String name, Serializable value) {

	}

	@Override
	public void setPortletMode(PortletMode mode) throws PortletModeException {
		
		// Passing the current mode leaves modeChanged false, so no new mode is reported.
		if (!this.mode.equals(mode)) {
			modeChanged = true;
			this.mode = mode;
		}
	}

	@Override
	public void setRenderParameter(String name, String value) {
		
		/*
		 * Values for this parameter are appended to any set for the same name
		 */
		if (renderParameters.containsKey(name)){
			// Appends to a copy of the existing array. For example, {"a"} followed by "b" gives
			// {"a","b"}. Stored values must be String[] for this cast to succeed.
			String [] old_vals = (String [])renderParameters.get(name);
			String [] new_vals = new String[old_vals.length + 1];
			System.arraycopy(old_vals, 0, new_vals, 0, old_vals.length);
			new_vals[old_vals.length] = value;
			renderParameters.put(name, new_vals);
		}else{
			String [] values = {value};
			renderParameters.put(name,values);
		}
	}

	@Override
	public void setRenderParameter(String name, String[] values) {
		/*
		 * Values for this parameter replace any values set for the same name
		 * with this call
		 */
		renderParameters.put(name, values);
	}

	@Override
	public void setRenderParameters(Map map) {
		// The caller's map object itself becomes the store, so later setRenderParameter calls
		// modify that map. Its values must be String[].
		renderParameters = map;
	}

	@Override
	public void setWindowState(WindowState state) throws WindowStateException {
		// As with the mode, setting the current state does not mark it as changed.
		if (!this.state.equals(state)) {
			stateChanged = true;
			this.state = state;
		}
	}

}
