package cn.seltezo.session.keystore;

/**
 * {@link Query} represent a query for a {@link Token}.
 * 
 * 
 */
public interface Query {

}
