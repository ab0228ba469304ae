-- Local database of the desktop app (H2 1.4.x, opened with database_to_upper=false).
-- Names are lower case. Each synced table lists its columns in the SyncMapTables order, because
-- the sync trigger writes a row as CSV in physical column order and the receiver reads it with the
-- SyncMapTables header. New columns of a synced table go last, in both places.
-- Ids are VARCHAR(36) UUIDs. Flags are BOOLEAN, money and percentages DOUBLE.
-- inativo, cancelado and the other flags that inserts leave out default to FALSE.
-- The H2 aliases and the sync triggers are created by CalveNoH2Conn.createDatabase after this script.

CREATE TABLE IF NOT EXISTS agenda (
  id VARCHAR(36),
  id_funcionario VARCHAR(36),
  id_cliente VARCHAR(36),
  id_venda VARCHAR(36),
  ausencia BOOLEAN,
  data DATE,
  entrada TIME,
  saida TIME,
  observacao VARCHAR,
  status VARCHAR(255),
  resposta VARCHAR,
  id_cliente_ext INT,
  nome_cliente_ext VARCHAR(255),
  email_cliente_ext VARCHAR(255),
  telefone_cliente_ext VARCHAR(255),
  repete BOOLEAN,
  repeticao VARCHAR(255),
  repete_dom BOOLEAN,
  repete_seg BOOLEAN,
  repete_ter BOOLEAN,
  repete_qua BOOLEAN,
  repete_qui BOOLEAN,
  repete_sex BOOLEAN,
  repete_sab BOOLEAN,
  termina VARCHAR(255),
  termina_data DATE,
  termina_ciclo INT,
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS agenda_repeticao_excecao (
  id_agenda VARCHAR(36),
  data DATE,
  PRIMARY KEY (id_agenda,data)
);

CREATE TABLE IF NOT EXISTS agenda_servico (
  id_agenda VARCHAR(36),
  id_servico VARCHAR(36),
  PRIMARY KEY (id_agenda,id_servico)
);

CREATE TABLE IF NOT EXISTS arquivo (
  id VARCHAR(36),
  nome VARCHAR(255),
  tamanho BIGINT,
  object_key VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS cliente (
  id VARCHAR(36),
  nome VARCHAR(255),
  logradouro VARCHAR(255),
  numero VARCHAR(255),
  complemento VARCHAR(255),
  bairro VARCHAR(255),
  cep VARCHAR(255),
  cidade VARCHAR(255),
  uf VARCHAR(2),
  sexo VARCHAR(255),
  data_cadastro TIMESTAMP,
  como_chegou VARCHAR(255),
  indicado VARCHAR(36),
  observacao VARCHAR,
  cpf_cnpj VARCHAR(255),
  profissao VARCHAR(255),
  bloqueio_sms BOOLEAN DEFAULT FALSE,
  id_foto_perfil VARCHAR(36),
  aniversario_dia INT,
  aniversario_mes INT,
  aniversario_ano INT,
  possui_filhos VARCHAR(255),
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS cliente_acesso_plus (
  email VARCHAR(255),
  PRIMARY KEY (email)
);

CREATE TABLE IF NOT EXISTS cliente_acompanhamento (
  id VARCHAR(36),
  id_cliente VARCHAR(36),
  data DATE,
  descricao VARCHAR,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS cliente_debito_credito (
  id VARCHAR(36),
  id_cliente VARCHAR(36),
  tipo VARCHAR(255),
  data_hora TIMESTAMP,
  valor DOUBLE,
  descricao VARCHAR,
  id_venda VARCHAR(36),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS cliente_email (
  id VARCHAR(36),
  id_cliente VARCHAR(36),
  tipo VARCHAR(255),
  email VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS cliente_notificacao (
  id VARCHAR(36),
  id_cliente VARCHAR(36),
  data_hora TIMESTAMP,
  tipo VARCHAR(255),
  assunto VARCHAR(255),
  mensagem VARCHAR,
  status VARCHAR(255),
  id_ext VARCHAR(255),
  referencia VARCHAR(255),
  id_referencia VARCHAR(36),
  retorno_status VARCHAR(255),
  retorno_mensagem VARCHAR,
  verificador VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS cliente_pacote (
  id VARCHAR(36),
  id_cliente VARCHAR(36),
  id_servico VARCHAR(36),
  id_pacote VARCHAR(36),
  emitido VARCHAR(36),
  realizado VARCHAR(36),
  cancelado BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS cliente_receita (
  id VARCHAR(36),
  id_cliente VARCHAR(36),
  data DATE,
  descricao VARCHAR,
  id_arquivo VARCHAR(36),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS cliente_telefone (
  id VARCHAR(36),
  id_cliente VARCHAR(36),
  tipo VARCHAR(255),
  numero VARCHAR(255),
  complemento VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS compra (
  id VARCHAR(36),
  id_fornecedor VARCHAR(36),
  emissao TIMESTAMP,
  condicao_pagamento INT,
  nf VARCHAR(255),
  observacao VARCHAR,
  total_quantidade_item INT,
  total_quantidade_produto INT,
  total_valor_item DOUBLE,
  total_valor_produto DOUBLE,
  total_financeiro DOUBLE,
  desconto DOUBLE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS compra_item (
  id VARCHAR(36),
  id_compra VARCHAR(36),
  descricao VARCHAR,
  quantidade INT,
  valor DOUBLE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS compra_produto (
  id VARCHAR(36),
  id_compra VARCHAR(36),
  id_produto VARCHAR(36),
  quantidade INT,
  quantidade_rentavel INT,
  valor DOUBLE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS financeiro (
  id VARCHAR(36),
  tipo VARCHAR(255),
  id_forma_pagamento VARCHAR(36),
  id_caixa_banco VARCHAR(36),
  id_grupo VARCHAR(36),
  emissao DATE,
  vencimento DATE,
  baixa TIMESTAMP,
  descricao VARCHAR,
  status VARCHAR(255),
  valor DOUBLE,
  juros DOUBLE,
  desconto DOUBLE,
  origem VARCHAR(255),
  id_cliente VARCHAR(36),
  id_funcionario VARCHAR(36),
  id_fornecedor VARCHAR(36),
  id_venda VARCHAR(36),
  id_compra VARCHAR(36),
  id_cliente_debito_credito VARCHAR(36),
  id_folha_pagamento VARCHAR(36),
  id_pagamento_comissao VARCHAR(36),
  id_funcionario_vale VARCHAR(36),
  id_funcionario_gorjeta VARCHAR(36),
  id_fornecedor_pendencia VARCHAR(36),
  banco VARCHAR(255),
  agencia VARCHAR(255),
  conta VARCHAR(255),
  cheque VARCHAR(255),
  cpf_cnpj VARCHAR(255),
  rg VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS financeiro_caixa_banco (
  id VARCHAR(36),
  nome VARCHAR(255),
  tipo VARCHAR(255),
  saldo_inicial DOUBLE,
  saldo DOUBLE,
  banco VARCHAR(255),
  agencia VARCHAR(255),
  conta VARCHAR(255),
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS financeiro_caixa_banco_ajuste_saldo (
  id VARCHAR(36),
  id_caixa_banco VARCHAR(36),
  data_hora TIMESTAMP,
  saldo DOUBLE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS financeiro_caixa_banco_transferencia (
  id VARCHAR(36),
  id_caixa_banco_saida VARCHAR(36),
  id_caixa_banco_entrada VARCHAR(36),
  data_hora TIMESTAMP,
  valor DOUBLE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS financeiro_cheque_historico (
  id VARCHAR(36),
  id_financeiro VARCHAR(36),
  operacao VARCHAR(255),
  data DATE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS financeiro_cheque_recuperado (
  id_cheque_recuperado VARCHAR(36),
  id_financeiro VARCHAR(36),
  PRIMARY KEY (id_cheque_recuperado,id_financeiro)
);

CREATE TABLE IF NOT EXISTS financeiro_despesa (
  id VARCHAR(36),
  tipo VARCHAR(255),
  descricao VARCHAR,
  status VARCHAR(255),
  vencimento DATE,
  dia_vencimento INT,
  valor DOUBLE,
  not_calveno_dias INT,
  not_email_dias INT,
  not_sms_dias INT,
  id_arquivo VARCHAR(36),
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS financeiro_forma_pagamento (
  id VARCHAR(36),
  tipo VARCHAR(255),
  nome VARCHAR(255),
  id_caixa_banco VARCHAR(36),
  juros DOUBLE,
  desconto DOUBLE,
  desconto_comissao DOUBLE,
  tipo_vencimento VARCHAR(255),
  dia_vencimento INT,
  quantidade_dias_vencimento INT,
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS folha_pagamento (
  id VARCHAR(36),
  id_funcionario VARCHAR(36),
  data TIMESTAMP,
  salario DOUBLE,
  total_encargo DOUBLE,
  total_desconto DOUBLE,
  total_desconto_vale DOUBLE,
  total_financeiro DOUBLE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS folha_pagamento_desconto (
  id VARCHAR(36),
  id_folha_pagamento VARCHAR(36),
  descricao VARCHAR,
  valor DOUBLE,
  vale BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS folha_pagamento_encargo (
  id VARCHAR(36),
  id_folha_pagamento VARCHAR(36),
  descricao VARCHAR,
  valor DOUBLE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS fornecedor (
  id VARCHAR(36),
  nome_fantasia VARCHAR(255),
  razao_social VARCHAR(255),
  cpf_cnpj VARCHAR(255),
  inscricao_estadual VARCHAR(255),
  tipo VARCHAR(255),
  ramo_atividade VARCHAR(255),
  marcas VARCHAR,
  contato VARCHAR(255),
  site VARCHAR(255),
  bairro VARCHAR(255),
  cep VARCHAR(255),
  cidade VARCHAR(255),
  uf VARCHAR(2),
  logradouro VARCHAR(255),
  numero VARCHAR(255),
  complemento VARCHAR(255),
  observacao VARCHAR,
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS fornecedor_email (
  id VARCHAR(36),
  id_fornecedor VARCHAR(36),
  tipo VARCHAR(255),
  email VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS fornecedor_pendencia (
  id VARCHAR(36),
  id_fornecedor VARCHAR(36),
  id_compra VARCHAR(36),
  valor DOUBLE,
  tipo VARCHAR(255),
  data DATE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS fornecedor_telefone (
  id VARCHAR(36),
  id_fornecedor VARCHAR(36),
  tipo VARCHAR(255),
  numero VARCHAR(255),
  complemento VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS foto (
  id VARCHAR(36),
  nome VARCHAR(255),
  object_key VARCHAR(255),
  object_key50x50 VARCHAR(255),
  object_key100x100 VARCHAR(255),
  object_key200x150 VARCHAR(255),
  object_key250x110 VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS funcionario (
  id VARCHAR(36),
  nome VARCHAR(255),
  id_foto_perfil VARCHAR(36),
  apelido VARCHAR(255),
  logradouro VARCHAR(255),
  numero VARCHAR(255),
  complemento VARCHAR(255),
  bairro VARCHAR(255),
  cep VARCHAR(255),
  cidade VARCHAR(255),
  uf VARCHAR(2),
  sexo VARCHAR(255),
  data_admissao DATE,
  salario DOUBLE,
  data_demissao DATE,
  situacao VARCHAR(255),
  funcao VARCHAR(255),
  cor INT,
  agenda BOOLEAN,
  banco VARCHAR(255),
  agencia VARCHAR(255),
  conta VARCHAR(255),
  cpf_cnpj VARCHAR(255),
  visibilidade VARCHAR(255),
  aniversario_dia INT,
  aniversario_mes INT,
  aniversario_ano INT,
  nome_externo VARCHAR(255),
  descricao VARCHAR,
  experiencia VARCHAR,
  habilidades VARCHAR,
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS funcionario_categoria_servico (
  id_funcionario VARCHAR(36),
  categoria VARCHAR(255),
  PRIMARY KEY (id_funcionario,categoria)
);

CREATE TABLE IF NOT EXISTS funcionario_categoria_servico_excecao (
  id_funcionario VARCHAR(36),
  id_servico VARCHAR(36),
  PRIMARY KEY (id_funcionario,id_servico)
);

CREATE TABLE IF NOT EXISTS funcionario_email (
  id VARCHAR(36),
  id_funcionario VARCHAR(36),
  tipo VARCHAR(255),
  email VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS funcionario_gorjeta (
  id VARCHAR(36),
  id_funcionario VARCHAR(36),
  tipo VARCHAR(255),
  data DATE,
  valor DOUBLE,
  descricao VARCHAR,
  id_venda VARCHAR(36),
  id_pagamento_comissao VARCHAR(36),
  id_folha_pagamento VARCHAR(36),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS funcionario_servico_comissao (
  id_funcionario VARCHAR(36),
  id_servico VARCHAR(36),
  comissao DOUBLE,
  PRIMARY KEY (id_funcionario,id_servico)
);

CREATE TABLE IF NOT EXISTS funcionario_telefone (
  id VARCHAR(36),
  id_funcionario VARCHAR(36),
  tipo VARCHAR(255),
  numero VARCHAR(255),
  complemento VARCHAR(255),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS funcionario_vale (
  id VARCHAR(36),
  id_funcionario VARCHAR(36),
  tipo VARCHAR(255),
  data DATE,
  valor DOUBLE,
  descricao VARCHAR,
  id_venda VARCHAR(36),
  id_pagamento_comissao VARCHAR(36),
  id_folha_pagamento VARCHAR(36),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS grupo_financeiro (
  id VARCHAR(36),
  codigo VARCHAR(255),
  descricao VARCHAR,
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS grupo_produto (
  id VARCHAR(36),
  codigo VARCHAR(255),
  descricao VARCHAR,
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS grupo_servico (
  id VARCHAR(36),
  codigo VARCHAR(255),
  descricao VARCHAR,
  categoria VARCHAR(255),
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS pacote (
  id VARCHAR(36),
  nome VARCHAR(255),
  id_grupo VARCHAR(36),
  comissao DOUBLE,
  valor DOUBLE,
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS pacote_servico (
  id_pacote VARCHAR(36),
  id_servico VARCHAR(36),
  quantidade INT,
  valor DOUBLE,
  PRIMARY KEY (id_pacote,id_servico)
);

CREATE TABLE IF NOT EXISTS pagamento_comissao (
  id VARCHAR(36),
  id_funcionario VARCHAR(36),
  data TIMESTAMP,
  servicos_de DATE,
  servicos_ate DATE,
  total_comissao DOUBLE,
  total_desconto DOUBLE,
  total_desconto_vale DOUBLE,
  total_financeiro DOUBLE,
  total_repasse_gorjeta DOUBLE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS pagamento_comissao_pacote (
  id_pagamento_comissao VARCHAR(36),
  id_venda_pacote VARCHAR(36),
  id_funcionario VARCHAR(36),
  quantidade DOUBLE,
  valor DOUBLE,
  comissao DOUBLE,
  desconto_imposto DOUBLE,
  desconto_produto DOUBLE,
  desconto_forma_pagamento DOUBLE,
  PRIMARY KEY (id_pagamento_comissao,id_venda_pacote,id_funcionario)
);

CREATE TABLE IF NOT EXISTS pagamento_comissao_produto (
  id_pagamento_comissao VARCHAR(36),
  id_venda_produto VARCHAR(36),
  id_funcionario VARCHAR(36),
  quantidade DOUBLE,
  valor DOUBLE,
  comissao DOUBLE,
  desconto_imposto DOUBLE,
  desconto_produto DOUBLE,
  desconto_forma_pagamento DOUBLE,
  PRIMARY KEY (id_pagamento_comissao,id_venda_produto,id_funcionario)
);

CREATE TABLE IF NOT EXISTS pagamento_comissao_servico (
  id_pagamento_comissao VARCHAR(36),
  id_venda_servico VARCHAR(36),
  id_funcionario VARCHAR(36),
  quantidade DOUBLE,
  valor DOUBLE,
  comissao DOUBLE,
  desconto_imposto DOUBLE,
  desconto_produto DOUBLE,
  desconto_forma_pagamento DOUBLE,
  PRIMARY KEY (id_pagamento_comissao,id_venda_servico,id_funcionario)
);

CREATE TABLE IF NOT EXISTS produto (
  id VARCHAR(36),
  codigo VARCHAR(255),
  id_grupo VARCHAR(36),
  marca VARCHAR(255),
  cor VARCHAR(255),
  composicao VARCHAR,
  volume VARCHAR(255),
  descricao VARCHAR,
  codigo_barras VARCHAR(255),
  preco_custo DOUBLE,
  preco_venda DOUBLE,
  rentabilidade INT,
  estoque INT,
  estoque_minimo INT,
  comissao DOUBLE,
  data_cadastro TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
  vencimento DATE,
  not_vencimento INT,
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS produto_ajuste_estoque (
  id_produto VARCHAR(36),
  data_hora TIMESTAMP,
  estoque INT,
  PRIMARY KEY (id_produto,data_hora,estoque)
);

CREATE TABLE IF NOT EXISTS servico (
  id VARCHAR(36),
  nome VARCHAR(255),
  id_grupo VARCHAR(36),
  valor DOUBLE,
  imposto DOUBLE,
  comissao DOUBLE,
  tipo_comissao_ajudante VARCHAR(255),
  quantidade_ajudante INT,
  comissao_ajudante DOUBLE,
  comissao_ajudante2 DOUBLE,
  comissao_ajudante3 DOUBLE,
  comissao_ajudante4 DOUBLE,
  servico_ajudante VARCHAR(255),
  servico_ajudante2 VARCHAR(255),
  servico_ajudante3 VARCHAR(255),
  servico_ajudante4 VARCHAR(255),
  not_retorno_dias INT,
  visibilidade VARCHAR(255),
  tipo_preco VARCHAR(255),
  duracao INT,
  nome_externo VARCHAR(255),
  descricao VARCHAR,
  procedimento VARCHAR,
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS servico_produto_consumo (
  id_servico VARCHAR(36),
  id_produto VARCHAR(36),
  quantidade INT,
  PRIMARY KEY (id_servico,id_produto)
);

CREATE TABLE IF NOT EXISTS servico_promocao (
  id VARCHAR(36),
  id_servico VARCHAR(36),
  id_grupo VARCHAR(36),
  cadastrado DATE,
  nome VARCHAR(255),
  auto BOOLEAN,
  valido_para VARCHAR(255),
  domingo BOOLEAN,
  segunda BOOLEAN,
  terca BOOLEAN,
  quarta BOOLEAN,
  quinta BOOLEAN,
  sexta BOOLEAN,
  sabado BOOLEAN,
  data DATE,
  inicio DATE,
  finalizacao DATE,
  tipo VARCHAR(255),
  valor DOUBLE,
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS usuario (
  id VARCHAR(36),
  usuario VARCHAR(255),
  senha VARCHAR(255),
  id_funcionario VARCHAR(36),
  nome VARCHAR(255),
  id_foto VARCHAR(36),
  telefone VARCHAR(255),
  email VARCHAR(255),
  root BOOLEAN,
  principal BOOLEAN,
  inativo BOOLEAN DEFAULT FALSE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS usuario_funcionario (
  id_usuario VARCHAR(36),
  id_funcionario VARCHAR(36),
  PRIMARY KEY (id_usuario,id_funcionario)
);

CREATE TABLE IF NOT EXISTS usuario_log (
  origem VARCHAR(255),
  id_origem VARCHAR(36),
  id_usuario VARCHAR(36),
  atributo VARCHAR(255),
  descricao VARCHAR,
  data_hora TIMESTAMP,
  maquina VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS usuario_permissao (
  id_usuario VARCHAR(36),
  permissao VARCHAR(255),
  PRIMARY KEY (id_usuario,permissao)
);

CREATE TABLE IF NOT EXISTS venda (
  id VARCHAR(36),
  codigo VARCHAR(255),
  id_cliente VARCHAR(36),
  emissao TIMESTAMP,
  condicao_pagamento VARCHAR(255),
  total_quantidade_servico INT,
  total_quantidade_produto INT,
  total_valor_servico DOUBLE,
  total_valor_produto DOUBLE,
  total_financeiro DOUBLE,
  desconto DOUBLE,
  debito_credito DOUBLE,
  observacao VARCHAR,
  id_funcionario_financeiro VARCHAR(36),
  id_funcionario_gorjeta VARCHAR(36),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS venda_comanda (
  id VARCHAR(36),
  codigo VARCHAR(255),
  id_cliente VARCHAR(36),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS venda_comanda_produto (
  id VARCHAR(36),
  id_comanda VARCHAR(36),
  id_produto VARCHAR(36),
  id_funcionario1 VARCHAR(36),
  id_funcionario2 VARCHAR(36),
  id_funcionario3 VARCHAR(36),
  quantidade INT,
  valor DOUBLE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS venda_comanda_servico (
  id VARCHAR(36),
  id_comanda VARCHAR(36),
  id_servico VARCHAR(36),
  id_funcionario VARCHAR(36),
  id_ajudante VARCHAR(36),
  id_ajudante2 VARCHAR(36),
  id_ajudante3 VARCHAR(36),
  id_ajudante4 VARCHAR(36),
  valor DOUBLE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS venda_pacote (
  id VARCHAR(36),
  id_venda VARCHAR(36),
  id_pacote VARCHAR(36),
  id_funcionario1 VARCHAR(36),
  id_funcionario2 VARCHAR(36),
  id_funcionario3 VARCHAR(36),
  quantidade INT,
  valor DOUBLE,
  comissao DOUBLE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS venda_produto (
  id VARCHAR(36),
  id_venda VARCHAR(36),
  id_produto VARCHAR(36),
  quantidade INT,
  valor DOUBLE,
  comissao DOUBLE,
  id_funcionario1 VARCHAR(36),
  id_funcionario2 VARCHAR(36),
  id_funcionario3 VARCHAR(36),
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS venda_servico (
  id VARCHAR(36),
  id_venda VARCHAR(36),
  id_servico VARCHAR(36),
  id_servico_promocao VARCHAR(36),
  quantidade INT,
  valor DOUBLE,
  id_funcionario VARCHAR(36),
  id_ajudante VARCHAR(36),
  id_ajudante2 VARCHAR(36),
  id_ajudante3 VARCHAR(36),
  id_ajudante4 VARCHAR(36),
  tipo_comissao_ajudante VARCHAR(255),
  comissao_funcionario DOUBLE,
  comissao_ajudante DOUBLE,
  comissao_ajudante2 DOUBLE,
  comissao_ajudante3 DOUBLE,
  comissao_ajudante4 DOUBLE,
  pacote BOOLEAN,
  imposto DOUBLE,
  PRIMARY KEY (id)
);

CREATE TABLE IF NOT EXISTS venda_servico_produto_consumo (
  id_venda VARCHAR(36),
  id_venda_servico VARCHAR(36),
  id_produto VARCHAR(36),
  quantidade INT,
  PRIMARY KEY (id_venda,id_venda_servico,id_produto)
);

-- Local tables, not synced and without triggers.
-- sync_send_data: changes made here, written by CalveNoH2SyncTrigger, sent by SyncJobSend.
CREATE TABLE IF NOT EXISTS sync_send_data (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  event_type VARCHAR(1),
  table_name VARCHAR(64),
  row_data VARCHAR,
  old_data VARCHAR,
  status VARCHAR(2),
  create_time TIMESTAMP
);

-- sync_receive_data: changes received from the server, id is the id given by the server.
CREATE TABLE IF NOT EXISTS sync_receive_data (
  id BIGINT PRIMARY KEY,
  event_type VARCHAR(1),
  table_name VARCHAR(64),
  row_data VARCHAR,
  old_data VARCHAR,
  status VARCHAR(2),
  create_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP
);

CREATE INDEX IF NOT EXISTS idx_sync_send_status ON sync_send_data(status);

CREATE INDEX IF NOT EXISTS idx_sync_receive_status ON sync_receive_data(status);

CREATE TABLE IF NOT EXISTS object_key_upload (
  object_key VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS salao_usuario_token (
  id_usuario VARCHAR(36),
  id_token VARCHAR,
  access_token VARCHAR
);

-- Removing a sale, purchase, comanda, commission payment or financial entry deletes only its own
-- row; the rows that hang on it go with it through these keys. Each child table loads in a later
-- initial-load group than its parent.
ALTER TABLE venda_servico ADD FOREIGN KEY (id_venda) REFERENCES venda (id) ON DELETE CASCADE;
ALTER TABLE venda_pacote ADD FOREIGN KEY (id_venda) REFERENCES venda (id) ON DELETE CASCADE;
ALTER TABLE venda_produto ADD FOREIGN KEY (id_venda) REFERENCES venda (id) ON DELETE CASCADE;
ALTER TABLE venda_servico_produto_consumo ADD FOREIGN KEY (id_venda) REFERENCES venda (id) ON DELETE CASCADE;
ALTER TABLE financeiro ADD FOREIGN KEY (id_venda) REFERENCES venda (id) ON DELETE CASCADE;
ALTER TABLE cliente_debito_credito ADD FOREIGN KEY (id_venda) REFERENCES venda (id) ON DELETE CASCADE;
ALTER TABLE funcionario_vale ADD FOREIGN KEY (id_venda) REFERENCES venda (id) ON DELETE CASCADE;
ALTER TABLE funcionario_gorjeta ADD FOREIGN KEY (id_venda) REFERENCES venda (id) ON DELETE CASCADE;
ALTER TABLE compra_item ADD FOREIGN KEY (id_compra) REFERENCES compra (id) ON DELETE CASCADE;
ALTER TABLE compra_produto ADD FOREIGN KEY (id_compra) REFERENCES compra (id) ON DELETE CASCADE;
ALTER TABLE financeiro ADD FOREIGN KEY (id_compra) REFERENCES compra (id) ON DELETE CASCADE;
ALTER TABLE fornecedor_pendencia ADD FOREIGN KEY (id_compra) REFERENCES compra (id) ON DELETE CASCADE;
ALTER TABLE venda_comanda_servico ADD FOREIGN KEY (id_comanda) REFERENCES venda_comanda (id) ON DELETE CASCADE;
ALTER TABLE venda_comanda_produto ADD FOREIGN KEY (id_comanda) REFERENCES venda_comanda (id) ON DELETE CASCADE;
ALTER TABLE pagamento_comissao_servico ADD FOREIGN KEY (id_pagamento_comissao) REFERENCES pagamento_comissao (id) ON DELETE CASCADE;
ALTER TABLE pagamento_comissao_pacote ADD FOREIGN KEY (id_pagamento_comissao) REFERENCES pagamento_comissao (id) ON DELETE CASCADE;
ALTER TABLE pagamento_comissao_produto ADD FOREIGN KEY (id_pagamento_comissao) REFERENCES pagamento_comissao (id) ON DELETE CASCADE;
ALTER TABLE financeiro ADD FOREIGN KEY (id_pagamento_comissao) REFERENCES pagamento_comissao (id) ON DELETE CASCADE;
ALTER TABLE funcionario_vale ADD FOREIGN KEY (id_pagamento_comissao) REFERENCES pagamento_comissao (id) ON DELETE CASCADE;
ALTER TABLE funcionario_gorjeta ADD FOREIGN KEY (id_pagamento_comissao) REFERENCES pagamento_comissao (id) ON DELETE CASCADE;
ALTER TABLE financeiro_cheque_historico ADD FOREIGN KEY (id_financeiro) REFERENCES financeiro (id) ON DELETE CASCADE;
ALTER TABLE financeiro ADD FOREIGN KEY (id_funcionario_vale) REFERENCES funcionario_vale (id) ON DELETE CASCADE;
ALTER TABLE financeiro ADD FOREIGN KEY (id_funcionario_gorjeta) REFERENCES funcionario_gorjeta (id) ON DELETE CASCADE;

-- The financial groups the app's own entries use (GrupoFinanceiroTO), made with every new database.
MERGE INTO grupo_financeiro (id, codigo, descricao) KEY (id) VALUES ('01', 'Venda', 'Financeiro gerado a partir de uma venda.');
MERGE INTO grupo_financeiro (id, codigo, descricao) KEY (id) VALUES ('02', 'Compra', 'Financeiro gerado a partir de uma compra.');
MERGE INTO grupo_financeiro (id, codigo, descricao) KEY (id) VALUES ('03', 'Comissão', 'Financeiro gerado a partir de um pagamento de comissão.');
MERGE INTO grupo_financeiro (id, codigo, descricao) KEY (id) VALUES ('04', 'Salário', 'Financeiro gerado a partir de uma folha de pagamento.');
MERGE INTO grupo_financeiro (id, codigo, descricao) KEY (id) VALUES ('05', 'Vale', 'Financeiro gerado a partir de um vale para funcionário.');
MERGE INTO grupo_financeiro (id, codigo, descricao) KEY (id) VALUES ('06', 'Dívida Cliente', 'Financeiro gerado de uma negociação de dívida com um cliente.');
MERGE INTO grupo_financeiro (id, codigo, descricao) KEY (id) VALUES ('07', 'Dívida Fornecedor', 'Financeiro gerado de uma negociação de dívida com um fornecedor.');
MERGE INTO grupo_financeiro (id, codigo, descricao) KEY (id) VALUES ('15', 'Gorjeta', 'Financeiro gerado a partir de uma gorjeta recebida para um funcionário.');
MERGE INTO grupo_financeiro (id, codigo, descricao) KEY (id) VALUES ('16', 'Adiantamento Cliente', 'Financeiro gerado de um adiantamento para futuros serviços de um cliente.');
