// Stand-in for the host platform: the form view that the host hands in.
package kd.bos.form;

public interface IFormView {
    String getEntityId();
}
