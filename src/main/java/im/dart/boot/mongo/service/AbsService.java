/*
 * Provides a generic MongoDB-backed service that concrete services extend by supplying a
 * repository through dao(). Saving, id lookups, deletes and paging go through that repository,
 * while counting by day, upserts, field updates and free-form queries go to the injected
 * MongoTemplate using the entity class resolved from the subclass's generic argument. Entities
 * with an empty or zero id are treated as new and have init() called before they are stored.
 * Paging turns the caller's sort fields into Spring Sort orders and appends fixed fallback orders.
 */
package im.dart.boot.mongo.service;

import com.mongodb.client.result.UpdateResult;

import im.dart.boot.common.data.BaseEntity;
import im.dart.boot.common.data.Page;
import im.dart.boot.common.service.IService;
import im.dart.boot.common.utils.Checker;
import im.dart.boot.common.utils.Convert;
import im.dart.boot.common.utils.ReflectUtil;
import im.dart.boot.mongo.dao.AbsDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.FindAndModifyOptions;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public abstract class AbsService<T extends BaseEntity> implements IService<T> {

    /**
     * Resolved by reflection from the runtime subclass when the instance is built; every
     * MongoTemplate call in this class passes it as the entity type.
     */
    private Class<T> clazz = ReflectUtil.getGenericClass(this.getClass());

    @Autowired
    protected MongoTemplate mongoTemplate;

    /**
     * Supplies the repository used by the save, delete, id-lookup, count-all and paging methods.
     */
    protected abstract AbsDao<T> dao();

    @Override
    public boolean save(T data) {
        if (Checker.isEmpty(data)) {
            return false;
        }
        // An empty or zero id marks a new entity, so init() runs first; for example, id 0 goes
        // through init() and then save, while id 42 is saved as is.
        if (Checker.emptyOrZero(data.getId())) {
            data.init();
        }
        dao().save(data);
        return true;
    }

    @Override
    public Collection<T> save(Collection<T> data) {
        if (Checker.isEmpty(data)) {
            // Null or empty input returns null, not an empty collection.
            return null;
        }
        // The init() calls run on a parallel stream, so different elements may be initialised
        // concurrently before saveAll stores the whole batch.
        data.parallelStream().filter(d -> Checker.emptyOrZero(d.getId())).forEach(d -> d.init());
        return dao().saveAll(data);
    }

    @Override
    public T update(T entity) {
        // Without an id, or with id zero, the entity is stored as new. Otherwise the stored record is
        // loaded, fused with the incoming values, and that merged copy is saved.
        if (Checker.emptyOrZero(entity.getId())) {// save new data
            entity.init();
            return dao().save(entity);
        } else {
            T data = findById(entity.getId());
            if (data == null) {
                // A nonzero id with no stored record is an error here rather than a request to
                // create one.
                throw new NullPointerException("Entity can not found by :" + entity.getId());
            }
            data.fuse(entity);
            return dao().save(data);
        }
    }

    @Override
    public T updateField(Long id, String field, Object value) {
        if (Checker.isEmpty(id) || Checker.isEmpty(field)) {
            return null;
        }
        // A value that Checker treats as empty clears the field with $unset. Both branches use the
        // upserting findAndModify, so an id matching no document makes the upsert insert one.
        if (Checker.isEmpty(value)) { // empty &&  remove field
            return this.findAndModify(Criteria.where("id").is(id), new Update().unset(field));
        }
        return this.findAndModify(Criteria.where("id").is(id), new Update().set(field, value));
    }

    @Override
    public void deleteById(Long id) {
        if (id == null) {
            return;
        }
        dao().deleteById(id);
    }

    @Override
    public void deleteByIds(Iterable<Long> ids) {
        if (Checker.isEmpty(ids)) {
            return;
        }
        dao().deleteAllById(ids);
    }

    @Override
    public boolean existsById(Long id) {
        // Unlike findById, this passes the id to the repository without a null check.
        return dao().existsById(id);
    }

    @Override
    public T findById(Long id) {
        if (id == null) {
            return null;
        }
        return dao().findById(id).orElse(null);
    }

    @Override
    public Iterable<T> findByIds(Iterable<Long> ids) {
        if (Checker.isEmpty(ids)) {
            // Null or empty input returns null rather than an empty result.
            return null;
        }
        return dao().findAllById(ids);
    }

    @Override
    public List<T> findAll() {
        return dao().findAll();
    }

    @Override
    public long countAll() {
        return dao().count();
    }

    @Override
    public long countDay(long day) {
        // Counts the documents whose updatedDay equals the given value exactly.
        Query query = Query.query(Criteria.where("updatedDay").is(day));
        return mongoTemplate.count(query, clazz);
    }

    @Override
    public Page.Result<T> page(int page, int size) {
        return this.page(null, page, size);
    }

    @Override
    public Page.Result<T> page(T param, int page, int size) {
        Page.Request<T> request = new Page.Request<>();
        request.setSize(size);
        request.setParam(param);
        request.setPage(page);
        return this.page(request);
    }

    @Override
    public Page.Result<T> page(Page.Request<T> request) {
        // order by
        List<Sort.Order> orders = new ArrayList<>();
        request.forEachSort(sort -> {
            if (sort.isAsc()) {
                orders.add(Sort.Order.asc(sort.getField()));
            } else {
                orders.add(Sort.Order.desc(sort.getField()));
            }
        });
        // The caller's sort fields come first, and these fixed descending orders only break ties
        // among them.
        orders.add(Sort.Order.desc("updated"));
        orders.add(Sort.Order.desc("created"));
        orders.add(Sort.Order.desc("id"));
        // Spring's PageRequest.of takes a zero-based page index and throws
        // IllegalArgumentException for a negative page or a size below one.
        Pageable pageable = PageRequest.of(request.getPage(), request.getSize(), Sort.by(orders));
        org.springframework.data.domain.Page<T> result = null;
        T data = request.getParam();
        if (Checker.isEmpty(data)) {
            result = dao().findAll(pageable);
        } else {
            // Example.of matches stored documents against the properties set on param.
            result = dao().findAll(Example.of(data), pageable);
        }
        return Page.Result.of(result.getContent(), result.getTotalElements(), request);
    }

    public long upsert(Query query, Update update) {
        UpdateResult result = mongoTemplate.upsert(query, update, clazz);
        // Reports only modified documents, so an upsert that inserts a new document returns 0.
        return result.getModifiedCount();
    }

    public long updateFirst(Query query, Update update) {
        UpdateResult result = mongoTemplate.updateFirst(query, update, clazz);
        return result.getModifiedCount();
    }

    public T findAndModify(Criteria criteria, Update update) {
        Query query = Query.query(criteria);
        return findAndModify(query, update);
    }

    public T findAndModify(Query query, Update update) {
        // Upserts and returns the document as it is after the update; the overload below lets
        // callers choose other options.
        return mongoTemplate.findAndModify(query, update, new FindAndModifyOptions().upsert(true).returnNew(true), clazz);
    }

    public T findAndModify(Query query, Update update, FindAndModifyOptions options) {
        return mongoTemplate.findAndModify(query, update, options, clazz);
    }

    public List<T> findByQuery(Query query) {
        return mongoTemplate.find(query, clazz);
    }

    public List<T> findByQuery(Criteria criteria) {
        Query query = Query.query(criteria);
        return mongoTemplate.find(query, clazz);
    }

    public T findOneByQuery(Query query) {
        List<T> list = findByQuery(query);
        // Loads every match and keeps the first, so the query should carry its own limit and sort
        // when more than one document can match.
        return Convert.fetchFirst(list);
    }

    public T findOneByQuery(Criteria criteria) {
        Query query = Query.query(criteria);
        return findOneByQuery(query);
    }

    public Query query(Criteria criteria) {
        return Query.query(criteria);
    }

    public boolean exists(Criteria criteria) {
        Query query = Query.query(criteria);
        return mongoTemplate.exists(query, clazz);
    }

    public boolean exists(Query query) {
        return mongoTemplate.exists(query, clazz);
    }

}
