create table if not exists saas_tenant (
	id varchar(64) primary key,
	name varchar(128),
	parent_id varchar(64),
	status varchar(32),
	approve_status varchar(32)
);
create table if not exists saas_tenant_schema (
	id varchar(64) primary key,
	tenant_id varchar(64) not null,
	provider_id varchar(128) not null,
	ds_alias varchar(64),
	schema_status varchar(32),
	create_time timestamp default current_timestamp not null
);
create table if not exists auth_resources (
	id varchar(64) primary key,
	parent_id varchar(64),
	name varchar(128)
);
create table if not exists app_res (
	id varchar(64) primary key,
	parent_id varchar(64),
	name varchar(128)
);
