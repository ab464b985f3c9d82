/*
 * Response carrying the instrument list under main, not under a field named list.
 */
package com.daltedor.systemyc.yueba.entity;

import java.util.List;

public class InstrumentClass extends DataResponce {
    public List<Instrument> main;
}
