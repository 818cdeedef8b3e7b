/*
 * Passes clicks and releases on a priority check box to its LoggerPopupMenu's handleMenuClicked
 * and ignores the other mouse events.
 */
package coldfusion.log.console;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBoxMenuItem;

import org.apache.log4j.Category;

/**
 * @exclude
 */
class LoggerMenuListener implements MouseListener {
 
    Category _logger;
    LoggerPopupMenu _menu;
    
    LoggerMenuListener(LoggerPopupMenu menu) {
      _menu = menu;
    }
    
	public void mouseClicked(java.awt.event.MouseEvent e) {
      // The cast holds because LoggerPopupMenu.addItem attaches this listener only to
      // JCheckBoxMenuItem sources.
      _menu.handleMenuClicked(e, (JCheckBoxMenuItem)e.getSource());
	}
	
	public void mousePressed(java.awt.event.MouseEvent e) {
	}
	
	public void mouseReleased(java.awt.event.MouseEvent e) {
      _menu.handleMenuClicked(e, (JCheckBoxMenuItem)e.getSource());
	}
	
	public void mouseEntered(java.awt.event.MouseEvent e) {
		}
	
	public void mouseExited(java.awt.event.MouseEvent e) {
	}

}
