// Stands in for the Bluetooth LE board the app talks to: one protocol of the board, answering the frames
// the app writes to it.
package standin;

/** Computes the reply frame to one request frame (SLIP already removed), or null for no reply. */
interface Responder {

    byte[] answer(byte[] request);
}
