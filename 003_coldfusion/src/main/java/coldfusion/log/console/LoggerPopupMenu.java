/*
 * Popup menu of five check boxes, one per log4j priority from fatal to debug, for a single
 * category. setLogger must run before any click: it stores the category that handleMenuClicked
 * changes, and ticks only the box that equals the category's own priority. A category with no
 * priority of its own gets no tick. Checking a box sets that priority, and unchecking sets null,
 * so the category inherits its level again.
 */
package coldfusion.log.console;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * @exclude
 */
class LoggerPopupMenu extends JPopupMenu {
 
    Category _logger;

    JCheckBoxMenuItem _fatalItem;
    JCheckBoxMenuItem _errorItem;
    JCheckBoxMenuItem _warnItem;
    JCheckBoxMenuItem _infoItem;
    JCheckBoxMenuItem _debugItem;
    
    void setLogger(Category cat) {
      _logger = cat;
      _fatalItem.setState(cat.getPriority() == Priority.FATAL);
      _errorItem.setState(cat.getPriority() == Priority.ERROR);
      _warnItem.setState(cat.getPriority() == Priority.WARN);
      _infoItem.setState(cat.getPriority() == Priority.INFO);
      _debugItem.setState(cat.getPriority() == Priority.DEBUG);
    }
    
    /**
     * Items are compared by identity; a source that is none of the five changes nothing.
     */
    void handleMenuClicked(MouseEvent evt, JCheckBoxMenuItem item) {
    	if(item == _fatalItem)
    		_logger.setPriority(_fatalItem.getState() ? Priority.FATAL : null);
    	else if(item == _errorItem)
    		_logger.setPriority(_errorItem.getState() ? Priority.ERROR : null);
    	else if(item == _warnItem)
    		_logger.setPriority(_warnItem.getState() ? Priority.WARN : null);
    	else if(item == _infoItem)
    		_logger.setPriority(_infoItem.getState() ? Priority.INFO : null);
    	else if(item == _debugItem)
    		_logger.setPriority(_debugItem.getState() ? Priority.DEBUG : null);
    }

	LoggerPopupMenu() {
		_fatalItem = addItem("fatal");
		_errorItem = addItem("error");
		_warnItem  = addItem("warn");
		_infoItem  = addItem("info");
		_debugItem = addItem("debug");
	}

    /**
     * Each item gets its own listener bound to this menu, which routes the item's mouse events
     * back to handleMenuClicked.
     */
    private JCheckBoxMenuItem addItem(String str) {
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(str);
        LoggerMenuListener ml = new LoggerMenuListener(this);
        item.addMouseListener(ml);
        add(item);
        return item;
    }
    
}
