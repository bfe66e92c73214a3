package app.error;

public class ParseException2 extends IndexedException {

    public ParseException2(String message, Throwable cause, int code) {
        super(message, cause, code);
    }
}
