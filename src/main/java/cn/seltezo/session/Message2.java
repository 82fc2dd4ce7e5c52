package cn.seltezo.session;

import java.io.Serializable;

/**
 * Message basis interface, makes sure all messages are {@link Serializable}.
 * 
 * 
 */
public interface Message2 extends Serializable {

}
