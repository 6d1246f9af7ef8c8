/*
 * Marker repository base for entities with Long ids; excluded from repository bean creation by
 * @NoRepositoryBean.
 */
package im.dart.boot.mongo.dao;

import im.dart.boot.common.data.BaseEntity;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface AbsDao<T extends BaseEntity> extends MongoRepository<T, Long> {
}
