/*
 * Declares the operations a service offers for one entity type: saving one or many, whole or
 * single-field updates, deletion and lookups by id, counts overall and per day, and three page
 * forms that differ only in how the query is given.
 */
package im.dart.boot.common.service;

import im.dart.boot.common.data.Page;

import java.util.Collection;
import java.util.List;

public interface IService<T> {

    boolean save(T data);

    Collection<T> save(Collection<T> data);

    T update(T entity);

    T updateField(Long id, String field, Object value);

    void deleteById(Long id);

    void deleteByIds(Iterable<Long> ids);

    boolean existsById(Long id);

    T findById(Long id);

    Iterable<T> findByIds(Iterable<Long> ids);

    List<T> findAll();

    long countAll();

    long countDay(long day);

    Page.Result<T> page(int page, int size);

    Page.Result<T> page(T param, int page, int size);

    Page.Result<T> page(Page.Request<T> request);
}
