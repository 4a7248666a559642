package kd.bos.form;

/**
 * Stands in for the host platform's form view, which the host hands in.
 */
public interface IFormView {
    void showErrorNotification(String message);
}
