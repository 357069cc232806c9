package jalsania.database.entities.global_filter_preset.fields;

import java.io.Serializable;

/**
 * One alert type option: the code the server uses and the text shown to the user.
 */
public class AlertType implements Serializable {

    public String displayText;
    public String alertCode;

    public AlertType(String displayText, String alertCode) {
        this.displayText = displayText;
        this.alertCode = alertCode;
    }
}
