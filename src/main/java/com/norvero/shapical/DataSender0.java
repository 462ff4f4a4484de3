package com.norvero.shapical;

/**
 * Names of the analytics events of the crystal editor's start screen: the overlay editor's.
 */
public class DataSender0 extends DataSender {
}
