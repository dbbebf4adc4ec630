package com.dc.angry.api.interfaces;

/** Compress handler named "net" in GenManager$api; no module here calls a member of it. */
public interface ICompressHandler {
}
