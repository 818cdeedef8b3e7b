/*
 * Buffers log4j events and shows them in two row-aligned tables: a message column pinned as the
 * row header, and a wide table of logger, priority, time, thread and exception trace.
 * addLoggingEvent stores each event, newest first, in a bounded buffer and adds it to the tables
 * if it passes the logger-name prefix filter. setLoggerFilter rebuilds the tables from that
 * buffer. Row i of both tables corresponds to element i of _curEventList, and the details view
 * relies on that. A Details button or a double-click opens the selected event in its own window,
 * and Clear empties both lists and both tables.
 */
package coldfusion.log.console;

import coldfusion.util.ExceptionUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.spi.LoggingEvent;

/**
 * @exclude
 */
public class LogMonitor extends JPanel implements ActionListener {
   
   public static final String COL_LOGGER     = "Logger";
   public static final String COL_MESSAGE    = "Message";
   public static final String COL_PRIORITY   = "Priority";
   public static final String COL_TIMESTAMP  = "Time";
   public static final String COL_THREAD     = "Thread";
   public static final String COL_EXCEPTION  = "Exception";

   LogTable _loggerTable;
   LogTable _messageTable;
   /**
    * Events that passed the current filter, newest first, in the same order as the table rows.
    */
   LinkedList _curEventList;
   /**
    * Every retained event, newest first, whatever the filter; setLoggerFilter rebuilds the views
    * from it.
    */
   LinkedList _allEventList;
   /**
    * Once the buffer holds 500 events, the 10 oldest are dropped before the next add, so after
    * each trim it holds 491 events and then refills to 500.
    */
   int _messageListMaxSize = 500;
   int _decrementSize      = 10;
   /**
    * Logger-name prefix; null shows every event.
    */
   String _filter;

    LogMonitor() {
        _allEventList = new LinkedList();
        _curEventList = new LinkedList();
        _loggerTable = new LogTable(this, new LogTableModel(this));
        // Auto-resize off keeps the five columns at their own widths, so the scroll pane scrolls
        // them sideways instead of squeezing them.
        _loggerTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _messageTable = new LogTable(this, new LogMessageTableModel(this));
        // One selection model shared by both tables keeps the same row highlighted in the message
        // column and in the detail columns.
        final DefaultListSelectionModel selModel = new DefaultListSelectionModel();
        selModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _loggerTable.setSelectionModel(selModel);
        _messageTable.setSelectionModel(selModel);
        _loggerTable.addMouseListener(new MouseHandler(this));
        _messageTable.addMouseListener(new MouseHandler(this));
        setLayout(new BorderLayout());
        
        final JScrollPane pane = JTable.createScrollPaneForTable(_loggerTable);
        // The message table becomes the row header, so it stays in view while the detail columns
        // scroll horizontally; its header fills the upper-left corner.
        pane.setRowHeaderView(_messageTable);
        pane.setCorner(JScrollPane.UPPER_LEFT_CORNER, _messageTable.getTableHeader());
        add(pane, BorderLayout.CENTER);
        
        final JPanel buttons = new JPanel(new FlowLayout());
        JButton details = new JButton("Message Details");
        details.setActionCommand("details");
        details.addActionListener(this);
        buttons.add(details);
        JButton clear = new JButton("Clear Messages");
        clear.setActionCommand("clear");
        clear.addActionListener(this);
        buttons.add(clear);
        add(buttons, BorderLayout.SOUTH);
        
    }

   /**
    * The filter is a plain prefix test, so "myapp" matches "myapplication" as well as
    * "myapp.test".
    */
   public synchronized void setLoggerFilter(String loggerPrefix) {
      _filter = loggerPrefix;
      // clear the existing table
      _loggerTable.getDefaultTableModel().setRowCount(0);
      _messageTable.getDefaultTableModel().setRowCount(0);
      _curEventList.clear();      
      // walk through the buffer and add those that qualify
      int size = _allEventList.size();
      // Walking from the oldest buffered event to the newest, with each insert going to row 0,
      // leaves the newest on top, as in the buffer.
      for(int i = size - 1 ; i >= 0 ; i--) {
          addLoggingEventToUI((LoggingEvent)_allEventList.get(i));
      }
   }

    public synchronized void displayLogEvent() {
        // The selected row indexes _curEventList directly, because rows and list share
        // newest-first order; -1 means no row is selected.
        int index = _messageTable.getSelectedRow();
        if (index == -1) {
            return;
        }
        final LoggingEvent evt = (LoggingEvent) _curEventList.get(index);
        final JFrame frame = new JFrame("Logger Message");
        
        StringWriter evtData = new StringWriter();
        PrintWriter pout=new PrintWriter(evtData);
        pout.println("Logger Name:\t" + evt.categoryName);  
        pout.println("Priority:\t" + evt.level);
        pout.println("Thread Name:\t" + evt.getThreadName());
        pout.println("TimeStamp:\t" + new java.util.Date(evt.timeStamp));
        pout.println();
        pout.println();
        pout.println("Message:\t" + evt.getMessage());
        // The details show the full trace of the thrown exception, while the table's Exception
        // column shows the trace from ExceptionUtils.getOriginalCause.
        if (evt.getThrowableInformation() != null) {
            final Throwable th = evt.getThrowableInformation().getThrowable();
            pout.println();
            pout.println("Exception Information:");
            pout.println(ExceptionUtils.getFullStackTraceAsString(th));
        }
        pout.close();
        
        final JTextArea textArea= new JTextArea(evtData.toString());
	    final JScrollPane treeView = new JScrollPane(textArea);
        frame.getContentPane().add(treeView, BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                frame.dispose();
            }
        });
    }
    
   public synchronized void actionPerformed(java.awt.event.ActionEvent e) {
        String cmd = e.getActionCommand();
        // Clearing both lists and both tables together keeps rows and _curEventList aligned. The
        // details branch calls displayLogEvent, which takes this same lock again, and Java allows
        // that.
        if(cmd.equals("clear")) {
          _loggerTable.getDefaultTableModel().setRowCount(0);
          _messageTable.getDefaultTableModel().setRowCount(0);
          _allEventList.clear();
          _curEventList.clear();
        }
        else if(cmd.equals("details")) {
          displayLogEvent();
        }
   }

    static class MouseHandler extends MouseAdapter {
        private final LogMonitor logMonitor;

        MouseHandler(LogMonitor logMonitor) {
            this.logMonitor = logMonitor;
        }
        
        public void mouseClicked(MouseEvent e) {
            // By the time a double click arrives, the row is already selected through the shared
            // selection model, so displayLogEvent finds it.
            if (e.getClickCount() == 2) {
                // Double click
            	logMonitor.displayLogEvent();
            }
        }
    }
    
   static class LogTable extends JTable {
     private final LogMonitor logMonitor;

        public LogTable(LogMonitor logMonitor, DefaultTableModel model) {
            super(model);
            this.logMonitor = logMonitor;
            getTableHeader().setReorderingAllowed(true);
        }
      public DefaultTableModel getDefaultTableModel() {
            return (DefaultTableModel)this.getModel();
      }
   }

   static class LogMessageTableModel extends DefaultTableModel {
      String[] _colNames;

      LogMessageTableModel(LogMonitor m) {
         _colNames = new String[] {LogMonitor.COL_MESSAGE};
         for(int i = 0; i < _colNames.length ; i++) {
           this.addColumn(_colNames[i]);
         }
      }

      /**
       * Read-only cells, so a double click opens the details instead of starting an edit.
       */
      public boolean isCellEditable (int row, int col) {
        return false;
      }
       
   }

   static class LogTableModel extends DefaultTableModel {
      String[] _colNames;

      LogTableModel(LogMonitor m) {
         _colNames = new String[] {LogMonitor.COL_LOGGER, LogMonitor.COL_PRIORITY, LogMonitor.COL_TIMESTAMP, LogMonitor.COL_THREAD, LogMonitor.COL_EXCEPTION};
         for(int i = 0; i < _colNames.length ; i++) {
           this.addColumn(_colNames[i]);
         }
      }

      /**
       * Read-only for the same reason as the message table: a double click must reach the details
       * handler.
       */
      public boolean isCellEditable (int row, int col) {
        return false;
      }
       
   }

    /**
     * Events that fail the filter stay only in the buffer. Each match goes to row 0 of both tables
     * and to index 0 of _curEventList, which keeps all three in the same order.
     */
    private synchronized void addLoggingEventToUI(LoggingEvent event) {
      if(_filter == null || event.categoryName.startsWith(_filter)) {
        Throwable error = null;
    
        if(event.getThrowableInformation() != null)
          error = ExceptionUtils.getOriginalCause(event.getThrowableInformation().getThrowable());
          
        // Read before the inserts: for example, row 3 selected here is reselected as row 4, which
        // is still the same event.
        int selected = _messageTable.getSelectedRow();
        _curEventList.add(0, event);          
            
        // add message to UI
        _messageTable.getDefaultTableModel().insertRow(0, new Object[] {event.getMessage()});                
        // The Exception column holds the original cause's trace as text, or an empty string when
        // the event carries no throwable.
        _loggerTable.getDefaultTableModel().insertRow(0, 
          new Object[] {
            event.categoryName, 
            event.level, 
            new java.util.Date(event.timeStamp), 
            event.getThreadName(), 
            error == null ? "" : ExceptionUtils.getStackTraceAsString(error)			
            });
        // Both tables shifted the shared selection model, so set it one row down from where it was.
        if (selected != -1) _messageTable.getSelectionModel().setSelectionInterval(selected + 1, selected + 1);
        }
    }
    
    /**
     * Drops count events from the old end of the buffer. A dropped event that passed the filter is
     * also the oldest entry of _curEventList, since both lists are newest first, so it is removed
     * there too. Cutting the row count to the new list size then removes the same oldest rows from
     * the bottom of both tables.
     */
    private void removeOldestMessages(int count) {
       for(int i = 0; i < count ; i++) {
         Object obj = _allEventList.removeLast();
         if(!_curEventList.isEmpty() && obj.equals(_curEventList.getLast()))
           _curEventList.removeLast();
       }          
       synchronized(_messageTable) {
         synchronized(_loggerTable) {
           int newRowCount = _curEventList.size();
           _messageTable.getDefaultTableModel().setRowCount(newRowCount);
           _loggerTable.getDefaultTableModel().setRowCount(newRowCount);
         }
       }                     
    }
    
    /**
     * Trims before storing, so with the default sizes the buffer stays at or below 500 events. The
     * event is buffered even when the filter hides it, so a later filter change can show it.
     */
    public synchronized void addLoggingEvent(LoggingEvent event) {
        // remove the oldest messages
        if(_allEventList.size() >=  _messageListMaxSize)
            removeOldestMessages(_decrementSize);
        
       // add message
       _allEventList.add(0, event);          
       addLoggingEventToUI(event);
    }
}
