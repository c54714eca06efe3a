/*
 * Shows user messages as JOptionPane dialogs, each from its own Message thread so the caller does
 * not wait for the user to close it. One shared instance and its lock guard the log writing and
 * the reference to the latest message. Options decide whether a new message first closes the
 * previous one, whether it is appended to Marathon.log with a time stamp and severity label, and
 * whether it closes itself after message_timeout seconds.
 */
package edu.uci.marathon;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

public class MessageEngine {

    private static MessageEngine engine = new MessageEngine();
    /**
     * The newest message still open; cleared by that message's own dispose, and used to close it
     * when messages are exclusive.
     */
    private Message lastMessage;

    private MessageEngine() {
    }

    public static MessageEngine getInstance(){
        return engine;
    }

    public static void newMessage(Object message, int messageType, String title){
       newMessage(Marathon.window, message, messageType, title);
    }
    
    public static void newMessage(Frame parent, Object message, int messageType, String title) {

        synchronized (engine) {

            if(Marathon.options.exclusive_messages && (engine.lastMessage != null)){
                engine.lastMessage.dispose();
            }

            if(Marathon.options.log_messages){
                try{

                    // A relative name, so the log lives in the working directory and is appended
                    // to across runs.
                    File logFile = new File("Marathon.log");
                    File parentDirectory = logFile.getParentFile();

                    if(parentDirectory != null && !parentDirectory.exists()) parentDirectory.mkdirs();
                    logFile.createNewFile();

                    if(logFile.canWrite()){
                        java.io.PrintWriter out =
                                new java.io.PrintWriter(new java.io.BufferedWriter(new java.io.FileWriter(logFile, true)));

                        out.print("[" + (new java.util.Date()) + "] ");
                        switch(messageType){
                            case JOptionPane.ERROR_MESSAGE:
                                out.print("ERROR: ");
                                break;
                            case JOptionPane.INFORMATION_MESSAGE:
                                out.print("INFORMATION: ");
                                break;
                            case JOptionPane.WARNING_MESSAGE:
                                out.print("WARNING: ");
                                break;
                            default:
                                out.print("MESSAGE: ");
                        }
                        out.println(message);

                        out.close();
                    }

                }catch(java.io.IOException ie){
                    System.err.println("Caught an IO exception while creating the log file");
                    System.err.println(ie);
                }
            }

            // Constructing the Message starts its thread, so this returns before the dialog is
            // shown.
            engine.lastMessage = engine.new Message(parent, message, messageType, title);
        }
    }

    private class Message extends Thread implements ActionListener {
        javax.swing.Timer timer;
        JDialog dialog;
        Frame parent;
        String title;
        Object message;
        int messageType;
        /**
         * Set when dispose runs before the dialog exists, so run exits without ever showing it.
         */
        boolean terminate = false;

        Message(Frame parent, Object message, int messageType, String title){
            this.parent = parent;
            this.message = message;
            this.messageType = messageType;
            this.title = title;

            if(Marathon.options.timeout_messages){
                // The option is in seconds: a value of 5 gives a 5000 ms delay.
                timer = new Timer(Marathon.options.message_timeout*1000, this);
                // One firing closes the message; a repeating timer would keep it alive forever.
                timer.setRepeats(false);
                timer.start();
            }
            
            
            this.start();
        }

        public void run(){

            if(terminate) return;

            // The dialog from createDialog is modal, so setVisible blocks this thread until the
            // user closes it, after which dispose clears the bookkeeping.
            dialog = new JOptionPane(message, messageType).createDialog(parent, title);
            dialog.setVisible(true);
            dispose();
        }

        public void actionPerformed(ActionEvent e) {
            if( e.getSource() == timer) dispose();

        }


        void dispose(){
            synchronized ( MessageEngine.this ){
                // Clears the reference only if no newer message has replaced it, so closing an old
                // dialog leaves the latest one tracked.
                if( MessageEngine.this.lastMessage == this ) MessageEngine.this.lastMessage = null;
            }

            if(dialog != null){
                dialog.setVisible(false);
                dialog.dispose();
            }
            else terminate = true;
        }
    }
}
