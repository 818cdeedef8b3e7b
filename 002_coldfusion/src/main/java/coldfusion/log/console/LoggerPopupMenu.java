/*
 * Popup menu of five level check-boxes for one log4j logger. setLogger ticks only the item equal
 * to the logger's own level, and leaves all unticked when that level is null. Each item's listener
 * calls handleMenuClicked, which applies the clicked item's level or a null level when unticked.
 */
package coldfusion.log.console;

import coldfusion.org.apache.log4j.Level;
import coldfusion.org.apache.log4j.Logger;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * Displays the popup menu for a Logger node. Allows priority to be changed.
 */
class LoggerPopupMenu extends JPopupMenu
{	
	Logger _logger;

	/**
	 * Field initializers run in declaration order, so the items appear from fatal down to debug.
	 * Each addItem call also adds its item to this menu.
	 */
	JCheckBoxMenuItem _fatalItem = addItem("fatal");
	JCheckBoxMenuItem _errorItem = addItem("error");
	JCheckBoxMenuItem _warnItem = addItem("warn");
	JCheckBoxMenuItem _infoItem = addItem("info");
	JCheckBoxMenuItem _debugItem = addItem("debug");

	void setLogger(Logger log) {
		_logger = log;
		
		_fatalItem.setState(Level.FATAL.equals(_logger.getLevel()));
		_errorItem.setState(Level.ERROR.equals(_logger.getLevel()));
		_warnItem.setState(Level.WARN.equals(_logger.getLevel()));
		_infoItem.setState(Level.INFO.equals(_logger.getLevel()));
		_debugItem.setState(Level.DEBUG.equals(_logger.getLevel()));
	}

	//set the logger level to the level of the menu item just clicked
	void handleMenuClicked(MouseEvent evt, JCheckBoxMenuItem item) {
		// Unticking an item sets a null level, so the logger takes its level from its parent
		// again.
		if (item == _fatalItem)
			_logger.setLevel(_fatalItem.getState() ? Level.FATAL : null);
		else if (item == _errorItem)
			_logger.setLevel(_errorItem.getState() ? Level.ERROR : null);
		else if (item == _warnItem)
			_logger.setLevel(_warnItem.getState() ? Level.WARN : null);
		else if (item == _infoItem)
			_logger.setLevel(_infoItem.getState() ? Level.INFO : null);
		else if (item == _debugItem)
			_logger.setLevel(_debugItem.getState() ? Level.DEBUG : null);
	}

	private JCheckBoxMenuItem addItem(String text) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(text);
		LoggerMenuListener ml = new LoggerMenuListener(this);
		item.addMouseListener(ml);
		add(item);

		return item;
	}
}
