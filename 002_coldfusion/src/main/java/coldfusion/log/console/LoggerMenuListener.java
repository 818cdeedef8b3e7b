/*
 * Mouse listener on each check-box item of a LoggerPopupMenu. A click or a release passes the item
 * to the menu's handleMenuClicked, which sets the logger's level from the item's tick state.
 */
package coldfusion.log.console;

import coldfusion.org.apache.log4j.Logger;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBoxMenuItem;

//listener for components on the LoggerPopupMenu

class LoggerMenuListener implements MouseListener
{
	Logger _logger;
	LoggerPopupMenu _menu;

	LoggerMenuListener(LoggerPopupMenu menu)
	{
		_menu=menu;
	}

	public void mouseClicked(MouseEvent e) {
		_menu.handleMenuClicked(e, (JCheckBoxMenuItem) e.getSource());
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		_menu.handleMenuClicked(e, (JCheckBoxMenuItem) e.getSource());
	}

	public void mouseEntered(MouseEvent e) { }

    public void mouseExited(MouseEvent e) { }
};
