package cn.seltezo.session.keystore;

/**
 * Token identify who he is.
 * 
 * 
 */
public interface Token {

}
