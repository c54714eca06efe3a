/*
 * Mirrors standard output into a scrolling Swing text window. Creating a TerminalWindow builds and
 * shows its frame at once, and wraps an OStream in the public term_out PrintStream. Every write to
 * that stream is queued onto the Swing event thread and appended to the text area, which is
 * trimmed once it grows long. redirectOutput and restoreOutput swap System.out between term_out
 * and the saved original stream. Closing the frame restores the output before disposing it. Typing
 * '=' or '-' in the text area changes the font size.
 */
package edu.uci.marathon.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class TerminalWindow 
	implements
		KeyListener {
	private TerminalFrame frame = new TerminalFrame();
	private PrintStream std_out;
	public PrintStream term_out;
	
	public TerminalWindow() {
		frame.text_area.addKeyListener(this);
		term_out = new PrintStream( new OStream() );
	}
	
	public void redirectOutput() {
		// The original stream is saved only on the first redirect, so calling this twice never
		// saves term_out as the stream to restore.
		if ( std_out == null ) {
			std_out = System.out;
		}
		System.setOut(term_out);
		System.out.println("The output is now redirected to this window");
	}
	
	public void restoreOutput() {
		// When nothing has been saved there is nothing to restore; std_out is cleared after
		// restoring, so a second call does nothing.
		if ( std_out == null ) {
			return;
		}
		System.out.println("Redirecting the output to the standard output");
		System.setOut(std_out);
		std_out = null;
	}
	
	private void closeTerminal ( WindowEvent  e ) {
		restoreOutput ( );
		frame.setVisible(false);
		frame.dispose ( );
	}
	
	/**
	 * Frame for the terminal window
	 */
	class TerminalFrame extends JFrame {
		private JTextArea text_area;
		private JScrollPane scroller;
		
		TerminalFrame() {
		    Font font = new Font("Serif", Font.PLAIN, 16);
			text_area = new JTextArea();
			text_area.setFont(font);

			// Set the margins
			text_area.setEditable ( false );
			text_area.setMargin ( new Insets ( 10, 10, 10, 10 ) );
			scroller = new JScrollPane (text_area); 
			scroller.setVerticalScrollBarPolicy ( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED ); 
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(scroller, BorderLayout.CENTER);
		    
		    setMinimumSize(new Dimension(400, 400));
		    setPreferredSize(new Dimension(800, 600));
		    pack();
		    setVisible(true);
			
			// Closing is left to the listener so that closeTerminal puts System.out back before
			// the frame is disposed.
			setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE  );
			this.addWindowListener ( new WindowAdapter () {
				public void windowClosing ( WindowEvent e ) {
					closeTerminal ( e );
				}
			});
		}
		
	}
	

	public void keyPressed(KeyEvent ke) {
	}

	public void keyReleased(KeyEvent ke) {
	}

	/**
	 * Called when a key is typed.
	 * =    Increase the font size
	 * -	Decrease the font size
	 */
	public void keyTyped(KeyEvent ke) {
		char key = ke.getKeyChar();
		if ( key == '=' ) {
			Font current = frame.text_area.getFont();
			// getSize is an integer point size, so a 16 point font becomes 17.
			Font bigger = current.deriveFont( (float) ( current.getSize() + 1 ) ); 
			frame.text_area.setFont (bigger);
		} else if ( key == '-' ) {
			Font current = frame.text_area.getFont();
			// The size stops at one point, so the text never becomes invisible.
			Font smaller = current.deriveFont( (float) Math.max( 1, current.getSize() - 1 ) ); 
			frame.text_area.setFont(smaller);
		}
	}

	
	/**
	 * 
	 * An output stream that sends the data to a JTextArea
	 */
	class OStream extends OutputStream {
		static final int MAX_LINES = 2000;
		public void close() { 
		}
		
		public void flush() { }
		
		public void write(byte[] b) { 
			write(b, 0, b.length);
		}
		
		public void write(byte[] b, int off, int len) {
		    add( new String(b, off, len) );
		}

		public void write(int b) {
			byte[] buf = new byte[1];
			buf[0] = (byte ) b;
			add ( new String ( buf) );
		}
		
		/**
		 * Adds the given string to the JTextArea
		 * 
		 * @param s String with the data to add
		 */
		private void add ( final String s ) {
			// Writes may come from any thread, so the append is posted to the event thread;
			// invokeLater runs these tasks in the order they were posted.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					frame.text_area.append( s );
					// Past MAX_LINES, the text up to the end of line index 10 is removed, which is
					// the first eleven lines, so 2001 lines drop to 1990.
					if( frame.text_area.getLineCount() > MAX_LINES ) {
						try {
							int end = frame.text_area.getLineEndOffset(10);
							frame.text_area.replaceRange("", 0, end);
						}
						catch ( Exception e ) { 
							throw new RuntimeException ( e );
						}
					}
				}
			});
		}
	}
}
