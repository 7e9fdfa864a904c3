/*
 * Starts the program by building the gui window and showing it.
 */
package glide.rpc.main;

public class Main {
    public static void main(String[] args) throws Exception {
        new gui().setVisible(true);
    }
}
