package kd.bos.entity.datamodel;

/**
 * Stands in for the host platform's form data model, which the host hands in.
 */
public interface IDataModel {
}
